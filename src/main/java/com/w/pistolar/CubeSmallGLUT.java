package com.w.pistolar;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A solid cube of the given edge length centred on the origin, drawn from a vertex array as six
 * faces of four vertices each, counter-clockwise seen from outside, with one normal per face.
 */
class CubeSmallGLUT {
	private static final float[][] FACE_NORMALS = {
		{0,0,1},{0,0,-1},{1,0,0},{-1,0,0},{0,1,0},{0,-1,0}
	};
	private FloatBuffer mVertexBuffer;

	CubeSmallGLUT(float size){
		float s = size/2;
		float[] vertices = {
			-s,-s, s,   s,-s, s,  -s, s, s,   s, s, s,	// front
			 s,-s,-s,  -s,-s,-s,   s, s,-s,  -s, s,-s,	// back
			 s,-s, s,   s,-s,-s,   s, s, s,   s, s,-s,	// right
			-s,-s,-s,  -s,-s, s,  -s, s,-s,  -s, s, s,	// left
			-s, s, s,   s, s, s,  -s, s,-s,   s, s,-s,	// top
			-s,-s,-s,   s,-s,-s,  -s,-s, s,   s,-s, s	// bottom
		};
		mVertexBuffer = ByteBuffer.allocateDirect(vertices.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mVertexBuffer.put(vertices).position(0);
	}

	/**
	 * Expects GL_VERTEX_ARRAY to be enabled, as BasicGLThread does in initGL.
	 */
	public void draw(GL10 gl){
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
		for(int face=0;face<6;face++){
			gl.glNormal3f(FACE_NORMALS[face][0], FACE_NORMALS[face][1], FACE_NORMALS[face][2]);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, face*4, 4);
		}
	}
}
