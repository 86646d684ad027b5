/*
 * Runs an augmented-reality pistol range on top of the live camera preview, with a translucent
 * rotating cube drawn by a separate GL thread. DrawMarkTarget is the overlay view. Each
 * compass-and-accelerometer event recomputes the bearing and pitch and requests a redraw. onDraw
 * then places the targets for the current playMode, hit-tests the muzzle point while a shot is in
 * progress, and draws holes, the gun, shell and smoke frames, and the remaining rounds. Held arrow
 * buttons and the trigger start short worker threads that move the gun or fire. These threads
 * share plain fields such as gunX, gunY, bCnt and frontFire with the drawing code. When a round
 * ends, CustomDialogActivity is launched for a result, and onActivityResult either replays the
 * mode or moves on to the next. Video recording through MediaRecorder writes two-minute clips into
 * an ARSHOOTING folder and deletes the oldest clips once the count reaches the limit.
 */
package com.w.pistolar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.opengl.GLDebugHelper;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.maps.GeoPoint;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class ShootingMain3D extends Activity implements SurfaceHolder.Callback,TextToSpeech.OnInitListener {
	/**
	 * Overlay view that holds all the game drawing; the sensor listener invalidates it on every
	 * event, so its frame rate follows the sensor rate.
	 */
	private DrawMarkTarget mViewMarkTarget;
	LayoutInflater controlInflater = null;

    /**
     * Created in onCreate with this activity as its init listener; onInit picks the language and
     * onDestroy shuts it down.
     */
    private TextToSpeech mTts;
    /**
     * Set by onInit to "US", "CHINA", "CHINA_S" or "JAPAN" to record which speech language was
     * chosen or fallen back to.
     */
    private String mTts_lan_str = "US";	
	
	private SurfaceView mSurfaceView;
	SurfaceHolder mSurfaceHolder;
	/**
	 * Opened in surfaceCreated and released in surfaceDestroyed; it stays null when the camera
	 * cannot be opened, and videoStatusChange checks for that before recording.
	 */
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;
	/**
	 * True between MediaRecorder.start() and stop(); videoStatusChange and surfaceDestroyed use it
	 * to decide whether a recording has to be stopped and its file scanned.
	 */
	private boolean isRecording;
	
	private Vibrator mVibrator;
	
	/**
	 * Request code passed with CustomDialogActivity; onActivityResult reacts only to results
	 * carrying this code.
	 */
	static final int GAME_OVER_REQUEST_CODE = 1111;
    
    private String strLocationProvider = "";

    private int right_btn_w;
	
    private SensorManager mSensorManager;
	/**
	 * Latest orientation in degrees: [0] bearing normalised to 0..360, [1] pitch, [2] roll. It is
	 * null until the first successful rotation matrix, and it is replaced by a new array on each
	 * reading, never changed in place.
	 */
	private float[] mValues;		
    private int apiVersion;
    
    private Context context;
    
    private int light_mode = 1;	
	
	// storage permissions
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
	
	private InterstitialAd mInterstitialAd;
    
    private int screenX;
    /**
     * Screen height divided by a 320-unit reference height, so 1080 pixels gives 3.375; onDraw
     * uses it to size the playfield.
     */
    private float pd2PixDM;
    
	private float pd2Pix;
	
	private Paint paintTarget;
	
    private double camDis;
    private double camBearing;
    private double camBearingOrg;
    /**
     * Pitch captured when a mode starts; onDraw raises or lowers the targets by the difference
     * between the current pitch and this value.
     */
    private double camPitch;
    private double foundLat;
    private double foundLon;
    private GeoPoint camLocPoint;
    private double currentAcceleration;
    private double maxAcceleration = 0.0;
    private String driveInfo2;
    private TextView locInfo;
    private String mCamId;
    private double nextBearing;
    private double nextDistance;
    private NumberFormat speedFormatter = new DecimalFormat("####");
    private NumberFormat timeFormatter = new DecimalFormat("00");
    private double driveSpeed = 0;
	/**
	 * Current compass bearing copied from the sensor listener; onDraw measures the target bearing
	 * camBearing against it to get the target's direction relative to the view.
	 */
	private float driveBearing;

    private ImageButton shoot_button;
    private ImageButton videoButton;
	
	boolean light_off=false;	
	/**
	 * Number of clip files found in ARSHOOTING; when it reaches maxVideoRecCnt, the oldest clips
	 * are deleted so that about that many are kept.
	 */
	private int videoRecCnt = 0;
    private int maxVideoRecCnt = 15;
    private static final int DIALOG2=2;
	private AlertDialog.Builder alb_SimpleDialog2;
	private String camLocLoaded2;
    
    long Y_EXTEND_T;
    
    private String target_name;
    
    /**
     * Main-thread handler that runs updateTimer once a second.
     */
    private Handler handler=new Handler();	
	
    private Long startTime;	
	
	private boolean navStart = false;
	
	/**
	 * Frame-rate detection runs once in the first surfaceChanged; afterwards preferFRP is reused
	 * by prepareVideoRecorder.
	 */
	private boolean framRatesCheck = false;
	private int preferFRP = 0;
	private int maxSuppFRP=0;
	
	/**
	 * Video size detection also runs once in surfaceChanged, filling preferWidth and preferHeight
	 * from the camera's preview sizes.
	 */
	private boolean videoSizeCheck = false;
	private boolean sizeFound = false;
	private int preferWidth = 0;
	private int preferHeight = 0;	
	
    private String countryCode = "";
    private String ntCountryCode = "";
    private int countryCodeChkCnt = 0;
	
	private boolean firstPlay = true;

	/**
	 * updateTimer starts recording automatically only when this is "Y"; onCreate reads the stored
	 * value and then sets it to "N".
	 */
	private String recAutoStr=" ";
	private String camAlarmStr=" ";
    private boolean cam_alarming_flag = false;
	private Cursor camCursor = null;
	private SQLiteDatabase camDB = null;
    private String passedCamLocStr = "";
    private int camAlarmCnt = 0;
    private float[] results=new float[3];
    private double foundLatOld=0;
    private double foundLonOld=0;

    private SurfaceHolder holder;
	
	private String old_path;
	private String path;
	private String name;
	/**
	 * Paths of finished clips, indexed by videoRecCnt, with 1000 slots.
	 */
	private String[] videoRec;

	/**
	 * The "preSet" preferences, which hold the recording quality under recQua and the
	 * camLocLoadedA flag.
	 */
	private SharedPreferences SPS;
	private SharedPreferences.Editor SPSEditor;
	/**
	 * "H" selects CamcorderProfile.QUALITY_HIGH in prepareVideoRecorderFromProfile; any other
	 * value selects QUALITY_LOW.
	 */
	private String recQua;	
	
	private NumberFormat mFormatter= new DecimalFormat("#######");
	
	private int startSpeed = 8;
	private int passSpeed = 15;
	
	private NumberFormat speechFormatter =new DecimalFormat("######");	
	
	private int sleep_cycle = 0;	
	private int max_sleep_cycle = 10;	
	
	private SoundPoolPlayerRec sound;
	
	/**
	 * Front or side view of the gun; it chooses sBmp and fireBmp and decides where onDraw puts the
	 * muzzle point for hit tests.
	 */
	private shootMode curShootMode = shootMode.p99Front;
		
	Bitmap sBmp;		
	Bitmap p99FrontBmp,p99SideBmp;
	Bitmap p99BulletShell1;
	Bitmap smokeBmp,fireSmokeBmp;
	Bitmap fireBmp,p99FrontFireBmp,p99SideFireBmp;
	Bitmap fireBmpTmp;
	
	Bitmap sBmpTmp;
	Bitmap p99BulletShell1Tmp;
	Bitmap p99FrontBmpTmp;
	Bitmap p99FrontFireBmpTmp;
	Bitmap p99SideBmpTmp;
	Bitmap p99SideFireBmpTmp;	
	
    /**
     * gunX and gunY are the top-left of the gun bitmap in the overlay's translated canvas, where x
     * = 0 is the screen's horizontal centre. The movement threads write them and onDraw reads
     * them.
     */
    int sBmp_w,sBmp_h;	
	int gunX,gunY;
	int gunX_org,gunY_org;
	int maxWidthPixels;
	int maxHeightPixels;
	/**
	 * Each ratio compares the screen size in dp with a 640 x 360 reference. For example, 2340 x
	 * 1080 pixels at density 3 gives wratio 1.21875 and hratio 1.0.
	 */
	float rawDensity;
	float hratio,wratio,disDensity;
	private String externalpath = new String();
	
	/**
	 * The viewer stands at NR1D (always 0,0). TD_X and TD_Y are the target's sideways and forward
	 * offsets in metres on the ground plane, and the abs fields hold their magnitudes.
	 */
	long NR1D_X=0;
	long NR1D_Y=0;	
	long TD_X=0;
	long TD_Y=0;
	long absTD_Y;
	long absTD_X;
	
    /**
     * Perspective table used by onDraw; onCreate points it at path_w_h_r16.
     */
    private double[][] path_w_h_t;	
	
	/**
	 * Row i covers forward distances 10*i to 10*i+9 metres, 60 rows up to 599 m. Column 0 is a
	 * width on a 2560-wide reference, shrinking from 776 to 11, and column 1 is a height above the
	 * bottom on a 1920-high reference, rising from 343 to 647, so farther targets are drawn
	 * smaller and higher.
	 */
	private double[][] path_w_h_r16={
		    {776,343},
		    {424,470},
		    {271,518},
		    {204,539},
		    {150,556},
		    {131,562},
		    {118,566},
		    {105,570},
		    {100,572},
		    {95,574},
		    {90,576},
		    {85,578},
		    {80,580},
		    {75,582},
		    {70,584},
		    {65,586},
		    {60,588},
		    {56,590},
		    {53,592},
		    {51,594},
		    {50,596},
		    {49,598},
		    {48,600},
		    {47,602},
		    {46,604},
		    {45,605.5},
		    {44,607},
		    {43,608.5},
		    {42,610},
		    {41,611.5},
		    {40,613},
		    {39,614.5},
		    {38,616},
		    {37,617.5},
		    {36,619},
		    {35,620.5},
		    {34,622},
		    {33,623.5},
		    {32,625},
		    {31,626.5},
		    {30,628},
		    {29,629},
		    {28,630},
		    {27,631},
		    {26,632},
		    {25,633},
		    {24,634},
		    {23,635},
		    {22,636},
		    {21,637},
		    {20,638},
		    {19,639},
		    {18,640},
		    {17,641},
		    {16,642},
		    {15,643},
		    {14,644},
		    {13,645},
		    {12,646},
		    {11,647}
	        };	
             
		 /**
		  * Cartridge icon used to draw the remaining rounds; b1bmpTmp is not assigned here.
		  */
		 Bitmap b1bmp,b1bmpTmp;
		 
		 /**
		  * x positions of the twelve round icons, each one icon width plus one unit further left
		  * than the last. They all share the b1Y row.
		  */
		 int b1X,b1Y,b2X,b2Y,b3X,b3Y,b4X,b4Y;
		 int b5X,b5Y,b6X,b6Y,b7X,b7Y,b8X,b8Y;
		 int b9X,b9Y,b10X,b10Y,b11X,b11Y,b12X,b12Y;		 
		 
		 int curGameLevel = 1;
		 int curMaxGameLevel = 1;
		 
		
		SurfaceView mAndroidSurface;
		BasicGLThread mGLThread;
		
		 
		 /**
		  * True for about 150 ms while shootRunnable is firing; onDraw hit-tests and draws the
		  * muzzle flash only on frames that fall inside this window.
		  */
		 boolean frontFire=false;	
		 
		 /**
		  * Lets the first successful orientation reading set the bearing and pitch references
		  * once, before any mode button has been used.
		  */
		 boolean camBearingFlag = false;
		 /**
		  * Distance to the targets in metres, shown with an "m" suffix. The approaching modes
		  * start it at 400 and onDraw lowers it by 5 on each frame.
		  */
		 private double camDis1_std = 30;
		 private double camDis1 = camDis1_std;
		 
			/**
			 * Each flag is set on ACTION_DOWN of its arrow button and cleared on ACTION_UP; the
			 * matching runnable keeps looping while the flag stays true.
			 */
			boolean isNeedUp=false;
			boolean isNeedDown=false;
			boolean isNeedLeft=false;
			boolean isNeedLeftUp=false;			
			boolean isNeedLeftDown=false;			
			boolean isNeedRight=false;
			boolean isNeedRightUp=false;
			boolean isNeedRightDown=false;			
			boolean isNeedShoot=false;
			
			/**
			 * Cleared in onDestroy.
			 */
			boolean isNeedDrawView=true;
		    
			boolean b1Hit=false;
			boolean b2Hit=false;
			boolean b3Hit=false;
			boolean b4Hit=false;
			boolean b5Hit=false;
			boolean b6Hit=false;
			boolean b7Hit=false;
			boolean b8Hit=false;
			boolean b9Hit=false;
			boolean b10Hit=false;
			boolean b11Hit=false;
			boolean b12Hit=false;
			
			/**
			 * bHit, bHitXY and targetHit are indexed by shot number, 0 for the first of the twelve
			 * rounds. bHitXY holds the hole's x and y offset from a target centre and that
			 * target's index, with -1 meaning no hole.
			 */
			private boolean[] bHit={false,false,false,false,false,false,false,false,false,false,false,false};
            private int[][] bHitXY={
            		              {-1,-1,-1},
            		              {-1,-1,-1},
            		              {-1,-1,-1},
				                  {-1,-1,-1},
				                  {-1,-1,-1},
				                  {-1,-1,-1},
				                  {-1,-1,-1},
				                  {-1,-1,-1},
				                  {-1,-1,-1},				                  
				                  {-1,-1,-1},
				                  {-1,-1,-1},
				                  {-1,-1,-1}
            };			
            
            /**
             * Centre x, centre y and radius of each target, rewritten by onDraw on every frame for
             * the current mode and read by the hit test and the hole drawing.
             */
            private int[][] targetXYR={
    		              {-1,-1,1},
    		              {-1,-1,1},
    		              {-1,-1,1},
		                  {-1,-1,1},
		                  {-1,-1,1},
		                  {-1,-1,1},
		                  {-1,-1,1},
		                  {-1,-1,1},
		                  {-1,-1,1},				                  
		                  {-1,-1,1},
		                  {-1,-1,1},
		                  {-1,-1,1}
            };
			
			private boolean[] targetHit={false,false,false,false,false,false,false,false,false,false,false,false};			
			/**
			 * Rounds left, 12 when full. After shootRunnable decrements it, the shot's index is
			 * 12-bCnt-1, so the first shot with bCnt 11 goes to index 0.
			 */
			int bCnt = 12;
			
			/**
			 * Two minutes per clip. The recorder then reports
			 * MEDIA_RECORDER_INFO_MAX_DURATION_REACHED and onInfo starts the next clip.
			 */
			private final int maxDurationInMs =120000;
			
			private playMode curPlayMode = playMode.static_target_circle_square;
			private NumberFormat angleFormatter = new DecimalFormat("###");
			
			/**
			 * Stage of the shell-and-smoke animation. A firing frame sets it to 1 and each later
			 * frame adds one; only stages 1 and 2 draw anything.
			 */
			private int bh_cnt = 0; 
			/**
			 * When false, the next frame recomputes the target size xT_w from the current
			 * distance. Static modes then keep that size, while the approaching modes recompute it
			 * on every frame.
			 */
			private boolean targetSizeInit = false;
			long xT_w=0;
						
			private boolean mode_select_on = false;
			private boolean targetXYinit = false;
			/**
			 * Completed approaches in the dynamic_target and standar_target modes; onDraw ends the
			 * game when it reaches 12.
			 */
			private int dynamic_run_cnt =0;
            private TextView distance_text;
            private TextView mission_status;
            /**
             * While true, onDraw draws nothing and skips all game updates. It is set when the
             * result dialog is launched and cleared in onActivityResult.
             */
            private boolean pauseFlag = false;
            
			private boolean distance_visible_flag = false;		
			private TextView distance_20m_text;
			private TextView distance_30m_text;
			private TextView distance_40m_text;
			private TextView distance_50m_text;	
            /**
             * In layouts with more than two targets it is recounted from targetHit on every frame.
             * The one- and two-target modes instead add to it once per target per approach and
             * carry it across approaches.
             */
            private int targetHitCnt = 0;
			
			private NumberFormat hitRatioFormatter = new DecimalFormat("###");
    		/**
    		 * camBearingDiff is the per-frame bearing step of plus or minus 1 degree, and
    		 * camBearingCnt is the running sweep position, for dynamic_target_5.
    		 */
    		private double camBearingDiff = 1.0;
    		private double camBearingCnt = 0.0;	
    		/**
    		 * Shots fired since the mode started; it is the denominator of the hit ratio passed to
    		 * the result dialog.
    		 */
    		private int fireCnt = 0;
    		/**
    		 * In standar_target, these make sure each of the two targets adds to targetHitCnt at
    		 * most once per approach; they are reset whenever a new approach starts.
    		 */
    		private boolean standar_t1_added = false;
    		private boolean standar_t2_added = false;
    		/**
    		 * Hides the target circles only; hit testing and hole drawing go on as before.
    		 */
    		private boolean target_visible_flag = true;
				
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		// All setup sits in one try block, so an exception prints its trace and skips the rest of
		// onCreate, leaving later fields unset.
		try{
			
		    super.onCreate(savedInstanceState);
			// The window flags and the no-title feature are applied before setContentView, since
			// requestWindowFeature has to come before content is added.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				    WindowManager.LayoutParams.FLAG_FULLSCREEN);
			 requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.shooting_main_3d); 

            // The interstitial is created and a first load is requested; later calls to
            // showInterstitialAd display it only once a load has completed.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

    		mInterstitialAd.setAdListener(new ToastAdListener(this) {
    			public void onAdLoaded() {
    				super.onAdLoaded();
    			}
    		
    			public void onAdFailedToLoad(int errorCode) {
    			super.onAdFailedToLoad(errorCode);
    			}
    		});

            loadInterstitialAd(null);
			
			WindowManager.LayoutParams lp = getWindow().getAttributes();
		    mVibrator =(Vibrator)getApplication().getSystemService(VIBRATOR_SERVICE);	
		    
		    // A brightness of 1 is full brightness for this window only.
		    lp.screenBrightness = 1;
		    getWindow().setAttributes(lp);
		    
		    pd2Pix=this.getResources().getDisplayMetrics().density;
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenX = dm.widthPixels;
		    pd2PixDM = dm.heightPixels/320.0f;	
					
		    path_w_h_t = path_w_h_r16;
				
			
			 maxWidthPixels = this.getResources().getDisplayMetrics().widthPixels;
			 maxHeightPixels = this.getResources().getDisplayMetrics().heightPixels;		
			
			 rawDensity = this.getResources().getDisplayMetrics().density;
			 // disDensity = rawDensity * wratio converts reference units to pixels; with density 3
			 // and wratio 1.21875 it is 3.65625, and the 10- and 80-unit offsets below are
			 // multiplied by it.
			 hratio = maxHeightPixels/rawDensity/360.0f;
			 wratio = maxWidthPixels/rawDensity/640.0f;		
			 disDensity = rawDensity*wratio;		
			 
			 // Each gun, flash and smoke bitmap is decoded and then scaled to half its size times
			 // wratio; the shell is scaled to 0.35 times wratio.
			 p99FrontBmp = BitmapFactory.decodeResource(this.getResources(),R.drawable.p99_front_3);
			 p99FrontBmp = Bitmap.createScaledBitmap(p99FrontBmp, (int)(p99FrontBmp.getWidth()/2*wratio),(int)(p99FrontBmp.getHeight()/2*wratio), false);		
			 
			 p99FrontFireBmp = BitmapFactory.decodeResource(this.getResources(),R.drawable.p99_front_fire_3);
			 p99FrontFireBmp = Bitmap.createScaledBitmap(p99FrontFireBmp, (int)(p99FrontFireBmp.getWidth()/2*wratio),(int)(p99FrontFireBmp.getHeight()/2*wratio), false);	
			 
			 p99SideBmp = BitmapFactory.decodeResource(this.getResources(),R.drawable.p99_side_3);
			 p99SideBmp = Bitmap.createScaledBitmap(p99SideBmp, (int)(p99SideBmp.getWidth()/2*wratio),(int)(p99SideBmp.getHeight()/2*wratio), false);					 
			 
			 p99SideFireBmp = BitmapFactory.decodeResource(this.getResources(),R.drawable.p99_side_fire_3);
			 p99SideFireBmp = Bitmap.createScaledBitmap(p99SideFireBmp, (int)(p99SideFireBmp.getWidth()/2*wratio),(int)(p99SideFireBmp.getHeight()/2*wratio), false);			 
			 
			 p99BulletShell1 =BitmapFactory.decodeResource(this.getResources(),R.drawable.b_shell1);
			 p99BulletShell1 = Bitmap.createScaledBitmap(p99BulletShell1, (int)(p99BulletShell1.getWidth()*0.35*wratio),(int) (p99BulletShell1.getHeight()*0.35*wratio), false);	

			 smokeBmp = BitmapFactory.decodeResource(this.getResources(),R.drawable.smoke1);
			 smokeBmp = Bitmap.createScaledBitmap(smokeBmp, (int)(smokeBmp.getWidth()/2*wratio),(int) (smokeBmp.getHeight()/2*wratio), false);	
			 
			 fireSmokeBmp = BitmapFactory.decodeResource(this.getResources(),R.drawable.fire_smoke5);
			 fireSmokeBmp = Bitmap.createScaledBitmap(fireSmokeBmp, (int)(fireSmokeBmp.getWidth()/2*wratio),(int) (fireSmokeBmp.getHeight()/2*wratio), false);				 
			 
			 curShootMode = shootMode.p99Front;
			 
			 
			switch(curShootMode){
			    case p99Front:
			    	sBmp = p99FrontBmp;
			    	fireBmp = p99FrontFireBmp;
			    	break;
			    case p99Side:
			    	sBmp = p99SideBmp;
			    	fireBmp = p99SideFireBmp;
			    	break;
			    default:
			    	break;
			}				 
			
			// The gun size and the movement bounds in the runnables come from the bitmap chosen at
			// start-up; switching views later does not update them.
			sBmp_w = sBmp.getWidth();
			sBmp_h = sBmp.getHeight(); 		
			
			// Because onDraw moves the canvas origin to the horizontal centre, -sBmp_w/2 centres
			// the front view and -sBmp_w puts the side view just left of centre. The y value
			// leaves the lower sixth of the bitmap below the screen edge.
			switch(curShootMode){
			    case p99Front:
			    	gunX_org = -sBmp_w/2;
			    	gunY_org = maxHeightPixels-sBmp_h*5/6;
			    	break;
			    case p99Side:
			    	gunX_org = -sBmp_w;
			    	gunY_org = maxHeightPixels-sBmp_h*5/6;
			    	break;
			    default:
			    	break;
			}			

			gunX = gunX_org;
			gunY = gunY_org;
			
			if(curPlayMode==playMode.dynamic_target){
				camDis1 = 400.0;	
			}
			
			// Round icons are scaled to half size without wratio.
			b1bmp =BitmapFactory.decodeResource(this.getResources(),R.drawable.b45);						
			b1bmp = Bitmap.createScaledBitmap(b1bmp, b1bmp.getWidth()/2,b1bmp.getHeight()/2, false);		
			
			// The magazine row starts one icon width plus 10 units left of the screen centre and
			// extends further left.
			b1X = (int)(maxWidthPixels/2 - b1bmp.getWidth()-10.0f*disDensity);
			b2X = (int)(b1X - b1bmp.getWidth()-1.0f*disDensity);
			b3X = (int)(b2X - b1bmp.getWidth()-1.0f*disDensity);
			b4X = (int)(b3X - b1bmp.getWidth()-1.0f*disDensity);
			
			b5X = (int)(b4X - b1bmp.getWidth()-1.0f*disDensity);
			b6X = (int)(b5X - b1bmp.getWidth()-1.0f*disDensity);
			b7X = (int)(b6X - b1bmp.getWidth()-1.0f*disDensity);
			b8X = (int)(b7X - b1bmp.getWidth()-1.0f*disDensity);		
			
			b9X = (int)(b8X - b1bmp.getWidth()-1.0f*disDensity);
			b10X = (int)(b9X - b1bmp.getWidth()-1.0f*disDensity);
			b11X = (int)(b10X - b1bmp.getWidth()-1.0f*disDensity);
			b12X = (int)(b11X - b1bmp.getWidth()-1.0f*disDensity);			
			
			// All twelve icons sit 5 units below the top; onDraw subtracts yMove to offset its
			// canvas shift.
			b1Y = (int)(0+5.0f*disDensity);

			mission_status = (TextView)findViewById(R.id.mission_status);	
            distance_text = (TextView)findViewById(R.id.distance_cur_text);	
			videoButton = (ImageButton)findViewById(R.id.video_button);
			videoButton.setOnClickListener(new OnClickListener() 
            {
	            public void onClick(View v) { 
	            	videoStatusChange();
	            }
            });
			
			// The target overlay is added above the layout, and the GL view goes into
			// gl_container, so both draw over the camera SurfaceView.
			mViewMarkTarget = new DrawMarkTarget(ShootingMain3D.this);
			addContentView(mViewMarkTarget, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			
			mAndroidSurface = new BasicGLSurfaceView(this);
		    FrameLayout v = (FrameLayout)findViewById(R.id.gl_container);
		    v.addView(mAndroidSurface);
		    

	        // onInit is called later with the engine's status.
	        mTts = new TextToSpeech(this, this);	
	        
	    	sound = new SoundPoolPlayerRec(this);	
	    	
	    	SPS = getSharedPreferences("preSet", MODE_PRIVATE); 
			SPSEditor = SPS.edit();	
			// An empty recQua means no stored quality. It then defaults to "H" for this session
			// only, because it is not written back, while camLocLoadedA is stored as "N".
			recQua = SPS.getString("recQua","");
			
			if(recQua.length()<1){	
				recQua = "H";
				SPSEditor.putString("camLocLoadedA","N");
				camLocLoaded2 = "N";
			}else{
				camLocLoaded2 = SPS.getString("camLocLoadedA","");
				if(camLocLoaded2.length()<1){
					SPSEditor.putString("camLocLoadedA","N");
					
					camLocLoaded2="N";
				}
			}
			
			SPSEditor.commit();	
			
			// The stored auto-record setting is read and then overridden, and camAlarmStr is fixed
			// to "Y".
			recAutoStr = SPS.getString("recAuto"," ");
			
			recAutoStr = "N";
			camAlarmStr = "Y";
			
			
			Context context = getApplicationContext();
			// The network country code is upper-cased; countryCodeChkCnt starts at zero.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			ntCountryCode = tm.getNetworkCountryIso().toUpperCase();
			
			countryCodeChkCnt = 0;
			// getLocationProvider picks a provider and reads its last known fix, which becomes
			// startPoint when there is one.
			mLocationManager01 =(LocationManager)getSystemService(LOCATION_SERVICE);
			getLocationProvider();	


			
			if(mLocation01 != null){	
				startPoint = getGeoByLocation(mLocation01);	
			}
			

			videoRec = new String[1000];
			
            distance_text = (TextView)findViewById(R.id.distance_cur_text);	
            distance_20m_text = (TextView)findViewById(R.id.distance_20m_text);	
            distance_30m_text = (TextView)findViewById(R.id.distance_30m_text);	
            distance_40m_text = (TextView)findViewById(R.id.distance_40m_text);	
            distance_50m_text = (TextView)findViewById(R.id.distance_50m_text);	
   
            // Tapping the distance label shows or hides the 20/30/40/50 m picker. Taps are ignored
            // in the approaching modes because onDraw drives the distance there.
            distance_text.setOnClickListener(new OnClickListener() 
            {
	            public void onClick(View v) { 	
	            	if(curPlayMode==playMode.dynamic_target||curPlayMode==playMode.standar_target){
	            		;
	            	}else{
	            		if(distance_visible_flag==false){
	            			distance_visible_flag = true;
	            		 	distance_20m_text.setVisibility(View.VISIBLE);
		            	    distance_30m_text.setVisibility(View.VISIBLE);
		        		 	distance_40m_text.setVisibility(View.VISIBLE);
		        		 	distance_50m_text.setVisibility(View.VISIBLE);
	            		}else{
	            			distance_visible_flag = false;
	           		        distance_20m_text.setVisibility(View.INVISIBLE);
	        		        distance_30m_text.setVisibility(View.INVISIBLE);
	        		        distance_40m_text.setVisibility(View.INVISIBLE);
	        		        distance_50m_text.setVisibility(View.INVISIBLE);
	            		}
	            	}	            	
	            }
            });	
            
            // Each distance choice sets camDis1, updates the label, hides the picker and clears
            // targetSizeInit so that the next frame resizes the static targets for the new range.
            distance_20m_text.setOnClickListener(new OnClickListener() 
            {
	            public void onClick(View v) { 	
	            	if(curPlayMode==playMode.dynamic_target||curPlayMode==playMode.standar_target){
	            		;
	            	}else{
        			    distance_visible_flag = false;
           		        distance_20m_text.setVisibility(View.INVISIBLE);
        		        distance_30m_text.setVisibility(View.INVISIBLE);
        		        distance_40m_text.setVisibility(View.INVISIBLE);
        		        distance_50m_text.setVisibility(View.INVISIBLE);
        		        distance_text.setText("20m");
        		        camDis1 = 20.0;
        		        targetSizeInit = false;
	            	}
	            }
            });	
            
            distance_30m_text.setOnClickListener(new OnClickListener() 
            {
	            public void onClick(View v) { 
	            	
	            	if(curPlayMode==playMode.dynamic_target||curPlayMode==playMode.standar_target){
	            		;
	            	}else{
        			    distance_visible_flag = false;
           		        distance_20m_text.setVisibility(View.INVISIBLE);
        		        distance_30m_text.setVisibility(View.INVISIBLE);
        		        distance_40m_text.setVisibility(View.INVISIBLE);
        		        distance_50m_text.setVisibility(View.INVISIBLE);
        		        distance_text.setText("30m");
        		        camDis1 = 30.0;
        		        targetSizeInit = false;
	            	}
	            }
            });	
            
            distance_40m_text.setOnClickListener(new OnClickListener() 
            {
	            public void onClick(View v) { 	
	            	
	            	if(curPlayMode==playMode.dynamic_target||curPlayMode==playMode.standar_target){
	            		;
	            	}else{
        			    distance_visible_flag = false;
           		        distance_20m_text.setVisibility(View.INVISIBLE);
        		        distance_30m_text.setVisibility(View.INVISIBLE);
        		        distance_40m_text.setVisibility(View.INVISIBLE);
        		        distance_50m_text.setVisibility(View.INVISIBLE);
        		        distance_text.setText("40m");
        		        camDis1 = 40.0;
        		        targetSizeInit = false;
	            	}
	            }
            });	
            
            distance_50m_text.setOnClickListener(new OnClickListener() 
            {
	            public void onClick(View v) {
	            	
	            	if(curPlayMode==playMode.dynamic_target||curPlayMode==playMode.standar_target){
	            		;
	            	}else{
	            		distance_visible_flag = false;
	            		distance_20m_text.setVisibility(View.INVISIBLE);
        		        distance_30m_text.setVisibility(View.INVISIBLE);
        		        distance_40m_text.setVisibility(View.INVISIBLE);
        		        distance_50m_text.setVisibility(View.INVISIBLE);
        		        distance_text.setText("50m");
        		        camDis1 = 50.0;
        		        targetSizeInit = false;
	            	}
	            }
            });	 
            
            //show and hide target
            final ImageButton target_visible_button = (ImageButton) this.findViewById(R.id.visibility_button);            
            target_visible_button.setOnClickListener(new OnClickListener() 
            {
	            // Switches between showing and hiding the target circles and changes the button
	            // icon to match.
	            public void onClick(View v) { 	
	            		if(target_visible_flag==true){
	            		    target_visible_flag = false;
	            		    target_visible_button.setImageResource(R.drawable.ic_visibility_off_18dp);
	            		}else{
	            			target_visible_flag = true;
	            		    target_visible_button.setImageResource(R.drawable.ic_visibility_18dp);
	            		}
	            }
            });				            
          //show about document 
            final ImageButton about_button = (ImageButton) this.findViewById(R.id.about_button);
            about_button.setOnClickListener(new OnClickListener() 
            {
	            public void onClick(View v) { 
	            	Intent intent=new Intent();
	            		intent.setClass(ShootingMain3D.this,aboutDoc.class);	
	            		startActivity(intent);		            			
	            }
            });	            
          //share 
            final ImageButton share_button = (ImageButton) this.findViewById(R.id.share_button);
            share_button.setOnClickListener(new OnClickListener() 
            {
	            // Builds a mail from string resources plus the app's store page address and hands
	            // it to sendMail.
	            public void onClick(View v) { 
	            	String email = " ";
	            	String chooserTitle = "Send Email";
	            	
	            	String subject =getString(R.string.main_share_mail_title_str);
	            	String body=	getString(R.string.main_share_mail_app_desc_str);
	            	body = body+"\n";
	            	body = body+" https://play.google.com/store/apps/details?id=com.w.pistolar";
	            	body = body+"\n";
	            	
	            	sendMail(email,subject,body,chooserTitle);
	            }
            });	

          //mode selection
            final ImageButton btn_mode_static = (ImageButton) this.findViewById(R.id.btn_mode_static);
            final ImageButton btn_mode_static_2 = (ImageButton) this.findViewById(R.id.btn_mode_static_2);
            final ImageButton btn_mode_dynamic = (ImageButton) this.findViewById(R.id.btn_mode_dynamic);
            final ImageButton btn_mode_dynamic_5 = (ImageButton) this.findViewById(R.id.btn_mode_dynamic_5);
            final ImageButton btn_mode_standar = (ImageButton) this.findViewById(R.id.btn_mode_standar);
            
            // Each mode button resets the shot and hit counts and re-takes the bearing and pitch
            // reference from mValues. Before the first successful orientation reading mValues is
            // null, and that reading takes the reference instead.
            btn_mode_static.setOnClickListener(new OnClickListener() 
            {
	            // Shows an interstitial if one is ready and hides the mode menu. The mode starts
	            // at the standard 30 m distance.
	            public void onClick(View v) { 
	            	pauseFlag = true;	
	            	
	            	loadInterstitialAd(null);		
					showInterstitialAd(null);	
					
	            	btn_mode_static.setVisibility(View.INVISIBLE);
	            	btn_mode_static_2.setVisibility(View.INVISIBLE);
	            	btn_mode_dynamic.setVisibility(View.INVISIBLE);
	            	btn_mode_dynamic_5.setVisibility(View.INVISIBLE);	
	            	btn_mode_standar.setVisibility(View.INVISIBLE);	
	            	distance_text.setVisibility(View.VISIBLE);
					
					mode_select_on = false;
					curPlayMode = playMode.static_target_circle_square;
					paintTarget.setColor(0x88FF0000);
					
					fireCnt=0;
					targetHitCnt=0;
					camDis1 = camDis1_std;
					distance_text.setText(""+(int)camDis1_std+"m");
					
					if(mValues!=null){
						camPitch = mValues[1];
						camBearingOrg=mValues[0];
						camBearing=mValues[0];
					}
					
					targetSizeInit = false;
					pauseFlag = false;
					
					// Every mode starts with reLoad: a full magazine and no hits or holes. The
					// approaching modes also clear them at the end of each run.
					reLoad();	            		            		
	            }
            });
            
            btn_mode_static_2.setOnClickListener(new OnClickListener() 
            {
	            public void onClick(View v) { 
	    
	            	pauseFlag = true;	
	            	
	            	loadInterstitialAd(null);		
					showInterstitialAd(null);	
					
	            	btn_mode_static.setVisibility(View.INVISIBLE);
	            	btn_mode_static_2.setVisibility(View.INVISIBLE);
	            	btn_mode_dynamic.setVisibility(View.INVISIBLE);
	            	btn_mode_dynamic_5.setVisibility(View.INVISIBLE);	
	            	btn_mode_standar.setVisibility(View.INVISIBLE);	 
	            	distance_text.setVisibility(View.VISIBLE);
	            	
	            	
					mode_select_on = false;	
					curPlayMode = playMode.static_target_circle_tree;
					paintTarget.setColor(0x88FF0000);	
					
					targetHitCnt=0;
					
					fireCnt=0;												
					
					if(mValues!=null){
						camPitch = mValues[1];
						camBearingOrg=mValues[0];
						camBearing=mValues[0];
					}
					
					targetSizeInit = false;
					
					camDis1 = camDis1_std;
					distance_text.setText(""+(int)camDis1_std+"m");
					
					pauseFlag = false;
					
					reLoad();	            		            		
		    	}
            }); 
            
            // dynamic_target places one target at 400 m that approaches by 5 m per frame. The
            // label shows "---" because the distance changes on every frame.
            btn_mode_dynamic.setOnClickListener(new OnClickListener() 
            {
	            public void onClick(View v) { 
	            	
	            	pauseFlag = true;	
	            	
	            	loadInterstitialAd(null);		
					showInterstitialAd(null);	
					
	            	btn_mode_static.setVisibility(View.INVISIBLE);
	            	btn_mode_static_2.setVisibility(View.INVISIBLE);
	            	btn_mode_dynamic.setVisibility(View.INVISIBLE);
	            	btn_mode_dynamic_5.setVisibility(View.INVISIBLE);	
	            	btn_mode_standar.setVisibility(View.INVISIBLE);	 
	            	
	            	distance_text.setVisibility(View.VISIBLE);
					mode_select_on = false;
					curPlayMode = playMode.dynamic_target;
					paintTarget.setColor(0x88FF0000);
					
					fireCnt=0;												
					
					reLoad();
					targetHitCnt = 0;
					dynamic_run_cnt = 0;
					camDis1 = 400;
					distance_text.setText("---");
								
					if(mValues!=null){
						camPitch = mValues[1];
						camBearingOrg=mValues[0];
						camBearing=mValues[0];
					}
					
					pauseFlag = false;
	            }
            });
            
            btn_mode_dynamic_5.setOnClickListener(new OnClickListener() 
            {
	            // dynamic_target_5 keeps five targets at 30 m and sweeps their bearing sideways;
	            // dynamic_run_cnt is reset here but only the approaching modes advance it.
	            public void onClick(View v) { 
	            	
	            	pauseFlag = true;	
	            	
	            	loadInterstitialAd(null);		
					showInterstitialAd(null);	
					
	            	btn_mode_static.setVisibility(View.INVISIBLE);
	            	btn_mode_static_2.setVisibility(View.INVISIBLE);
	            	btn_mode_dynamic.setVisibility(View.INVISIBLE);
	            	btn_mode_dynamic_5.setVisibility(View.INVISIBLE);	
	            	btn_mode_standar.setVisibility(View.INVISIBLE);	
	            	
	            	distance_text.setVisibility(View.VISIBLE);
	            	
					mode_select_on = false;
					curPlayMode = playMode.dynamic_target_5;
					paintTarget.setColor(0x88FF0000);
							
					reLoad();
					targetHitCnt = 0;
					fireCnt=0;	
					
					camDis1 = camDis1_std;
					distance_text.setText(""+(int)camDis1_std+"m");
					
					if(mValues!=null){
						camPitch = mValues[1];
						camBearingOrg=mValues[0];
						camBearing=mValues[0];
					}
							
					targetSizeInit = false;
					dynamic_run_cnt = 0;
					pauseFlag = false;
	            }
            });
            
            btn_mode_standar.setOnClickListener(new OnClickListener() 
            {
	            // standar_target sends two targets in from 400 m and clears the per-target count
	            // flags for the first approach.
	            public void onClick(View v) { 
	            	
	            	pauseFlag = true;	
	            	
	            	loadInterstitialAd(null);		
					showInterstitialAd(null);	
					
	            	btn_mode_static.setVisibility(View.INVISIBLE);
	            	btn_mode_static_2.setVisibility(View.INVISIBLE);
	            	btn_mode_dynamic.setVisibility(View.INVISIBLE);
	            	btn_mode_dynamic_5.setVisibility(View.INVISIBLE);	
	            	btn_mode_standar.setVisibility(View.INVISIBLE);	
	            	
	            	distance_text.setVisibility(View.VISIBLE);
	            	
					mode_select_on = false;
					standar_t1_added = false;
					standar_t2_added = false;
					curPlayMode = playMode.standar_target;
					paintTarget.setColor(0x88FF0000);
					
					fireCnt=0;												
					
					reLoad();
					targetHitCnt = 0;
					dynamic_run_cnt = 0;
					camDis1 = 400;
					distance_text.setText("---");
					if(mValues!=null){
						camPitch = mValues[1];
						camBearingOrg=mValues[0];
						camBearing=mValues[0];
					}
							
					pauseFlag = false;
	            }
            });            
            
            final ImageButton btn_mode = (ImageButton) this.findViewById(R.id.btn_mode);
            btn_mode.setOnClickListener(new OnClickListener() 
            {
	            // Opening the menu shows the five mode buttons and hides every distance view;
	            // closing it hides the buttons and brings back only the current distance label.
	            public void onClick(View v) { 
	            
				   if(mode_select_on==false){
	            			btn_mode_static.setVisibility(View.VISIBLE);
	            			btn_mode_static_2.setVisibility(View.VISIBLE);
	            			btn_mode_dynamic.setVisibility(View.VISIBLE);
	            			btn_mode_dynamic_5.setVisibility(View.VISIBLE);		
	            			btn_mode_standar.setVisibility(View.VISIBLE);	
	            			
	            			distance_text.setVisibility(View.INVISIBLE);
	            		    distance_20m_text.setVisibility(View.INVISIBLE);
	            	        distance_30m_text.setVisibility(View.INVISIBLE);
	        		        distance_40m_text.setVisibility(View.INVISIBLE);
	        		        distance_50m_text.setVisibility(View.INVISIBLE);
	            			mode_select_on=true;
	        		}else{
	        			btn_mode_static.setVisibility(View.INVISIBLE);
	        			btn_mode_static_2.setVisibility(View.INVISIBLE);
	        			btn_mode_dynamic.setVisibility(View.INVISIBLE);
	        			btn_mode_dynamic_5.setVisibility(View.INVISIBLE);			
	        			btn_mode_standar.setVisibility(View.INVISIBLE);	
	        			
	        			distance_text.setVisibility(View.VISIBLE);
	        			mode_select_on=false;
	        		}
	            }
            });	               
            final ImageButton up_button = (ImageButton) this.findViewById(R.id.scal_plus);
            up_button.setOnTouchListener(new OnTouchListener() 
            {
	            // Each ACTION_DOWN starts a new thread that moves the gun until ACTION_UP clears
	            // the flag. Returning false leaves the event to the button's own handling.
	            public boolean onTouch(View v, MotionEvent event) { 
	            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
					    isNeedUp = true;
					    new Thread(upRunnable).start();
					} else if (event.getAction() == MotionEvent.ACTION_UP){
					    isNeedUp = false;
					}
	            	
	            	return false;
	            }
            });			            
            
            final ImageButton down_button = (ImageButton) this.findViewById(R.id.scal_minus);
            down_button.setOnTouchListener(new OnTouchListener() 
            {
	            public boolean onTouch(View v, MotionEvent event) { 
	            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
	            		isNeedDown  = true;
					    new Thread(downRunnable).start();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						isNeedDown = false;
					}	            	
	            	return false;
	            }
            });			 

            final ImageButton left_button = (ImageButton) this.findViewById(R.id.scal_left);
            left_button.setOnTouchListener(new OnTouchListener() 
            {
	            public boolean onTouch(View v, MotionEvent event) { 
	            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
	            		isNeedLeft  = true;
					    new Thread(leftRunnable).start();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						isNeedLeft = false;
					}	            	
	            	return false;
	            }
            });	
            
            final ImageButton left_up_button = (ImageButton) this.findViewById(R.id.scal_left_up);
            left_up_button.setOnTouchListener(new OnTouchListener() 
            {
	            public boolean onTouch(View v, MotionEvent event) { 
	            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
	            		isNeedLeftUp  = true;
					    new Thread(leftUpRunnable).start();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						isNeedLeftUp = false;
					}	            	
	            	return false;
	            }
            });	
            
            final ImageButton left_down_button = (ImageButton) this.findViewById(R.id.scal_left_down);
            left_down_button.setOnTouchListener(new OnTouchListener() 
            {
	            public boolean onTouch(View v, MotionEvent event) { 
	            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
	            		isNeedLeftDown  = true;
					    new Thread(leftDownRunnable).start();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						isNeedLeftDown = false;
					}	            	
	            	return false;
	            }
            });	                        
            
            final ImageButton right_button = (ImageButton) this.findViewById(R.id.scal_right);
            right_button.setOnTouchListener(new OnTouchListener() 
            {
	            public boolean onTouch(View v, MotionEvent event) { 
	            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
	            		isNeedRight  = true;
					    new Thread(rightRunnable).start();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						isNeedRight = false;
					}	            	
	            	return false;
	            }
            });	

            final ImageButton right_up_button = (ImageButton) this.findViewById(R.id.scal_right_up);
            right_up_button.setOnTouchListener(new OnTouchListener() 
            {
	            public boolean onTouch(View v, MotionEvent event) { 
	            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
	            		isNeedRightUp  = true;
					    new Thread(rightUpRunnable).start();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						isNeedRightUp = false;
					}	            	
	            	return false;
	            }
            });	
            
            final ImageButton right_down_button = (ImageButton) this.findViewById(R.id.scal_right_down);
            right_down_button.setOnTouchListener(new OnTouchListener() 
            {
	            public boolean onTouch(View v, MotionEvent event) { 
	            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
	            		isNeedRightDown  = true;
					    new Thread(rightDownRunnable).start();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						isNeedRightDown = false;
					}	            	
	            	return false;
	            }
            });	            
            
            final ImageButton clear_button = (ImageButton) this.findViewById(R.id.clear_button);
            clear_button.setOnClickListener(new OnClickListener() 
            {
	            // Refills the magazine and clears holes and hits; fireCnt and targetHitCnt are
	            // kept.
	            public void onClick(View v) { 
	            	reLoad();
	            	
	            }
            });	    
            
            final ImageButton change_view_button = (ImageButton) this.findViewById(R.id.change_view_button);
            change_view_button.setOnClickListener(new OnClickListener() 
            {
	            // Swaps between the front and side bitmaps without moving the gun; the hit-test
	            // muzzle point follows curShootMode.
	            public void onClick(View v) { 
	            	switch(curShootMode){
	                    case p99Front:

	                    	sBmp = p99SideBmp;
	                    	fireBmp = p99SideFireBmp;
	                    	curShootMode = shootMode.p99Side;
	                    	break;
	                    case p99Side:

	                    	sBmp = p99FrontBmp;
	                    	fireBmp = p99FrontFireBmp;
	                    	curShootMode = shootMode.p99Front;
	                    	break;
	                    default:
	                    	break;
	            	}		            	
	            }
            });	               
            
            shoot_button = (ImageButton)findViewById(R.id.cam_white);
            shoot_button.setOnTouchListener(new OnTouchListener() 
            {
	            // Each press starts one shootRunnable, which fires at most one round; isNeedShoot
	            // is not read by it.
	            public boolean onTouch(View v, MotionEvent event) { 
	            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
					    isNeedShoot = true;
					    
					    new Thread(shootRunnable).start();
					} else if (event.getAction() == MotionEvent.ACTION_UP){
						isNeedShoot = false;
					}
	            	
	            	return false;
	            }
            });
			// The camera preview SurfaceView reports to this activity's surfaceCreated,
			// surfaceChanged and surfaceDestroyed. Push buffers are what camera preview surfaces
			// need on older platform versions.
			isRecording = false;
			mSurfaceView = (SurfaceView)findViewById(R.id.mSurfaceView);
			holder = mSurfaceView.getHolder();
			holder.addCallback(this);  
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			
			// Sensor listeners are registered in onResume and removed in onPause.
			mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);

			
			getExternalMounts();
			
			 // startTime is the reference for updateTimer, which first runs one second later.
			 startTime = System.currentTimeMillis();
		     handler.postDelayed(updateTimer, 1000); 
		     
		 	 // Asks for updates every 500 ms with no minimum distance. mLocationListener01
		 	 // ignores the updates themselves.
		 	 mLocationManager01.requestLocationUpdates(strLocationProvider, 500, 0, mLocationListener01);	
		}catch(Exception e){
			e.printStackTrace();
		}
		

	}
	
	/**
	 * Drives its own BasicGLThread through EGL instead of a GLSurfaceView renderer. Creating the
	 * surface starts the thread and destroying it stops that thread before the surface goes away.
	 */
	private class BasicGLSurfaceView extends GLSurfaceView implements SurfaceHolder.Callback {

		SurfaceHolder mAndroidHolder = getHolder();
		
		BasicGLSurfaceView(Context context) {
			super(context);
			mAndroidHolder.addCallback(this);
			// A translucent format lets the camera preview show wherever the GL frame is cleared
			// to alpha 0.
			mAndroidHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
			mAndroidHolder.setFormat(PixelFormat.TRANSLUCENT);
			setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			mAndroidHolder.setFormat(PixelFormat.TRANSLUCENT);
		}
		
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			
		}

		/**
		 * A new thread is started each time the surface is created, and the old one was stopped in
		 * surfaceDestroyed.
		 */
		public void surfaceCreated(SurfaceHolder arg0) {
			mGLThread = new BasicGLThread(this);
			mGLThread.start();
		}

		public void surfaceDestroyed(SurfaceHolder arg0) {
			if (mGLThread != null)
				mGLThread.requestStop();		
		}
		
	}
	
	/**
	 * Owns the EGL display, surface and context and creates them on its own thread, because a GL
	 * context is current only on the thread that made it current; every GL call therefore has to
	 * happen inside run.
	 */
	private class BasicGLThread extends Thread {

		SurfaceView sv;
		
		EGL10 mEGL;
        EGLDisplay mGLDisplay;
        EGLConfig mGLConfig;
        EGLSurface mGLSurface;
        EGLContext mGLContext;
        GL10 mGL;
        private boolean mDone = false;
        
        //EGL configuration data structure
        int[] mConfigSpec = new int[]{
			EGL10.EGL_RED_SIZE, 5,
			EGL10.EGL_GREEN_SIZE, 6,
			EGL10.EGL_BLUE_SIZE, 5,
			EGL10.EGL_DEPTH_SIZE, 16,
			EGL10.EGL_NONE
        };
        
        BasicGLThread(SurfaceView view) {
        	sv = view;
        }
        
    	/**
    	 * Sets up EGL and GL, places the camera, then draws frames until requestStop sets mDone.
    	 * The modelview matrix is never reset inside the loop, so each frame adds another 1-degree
    	 * turn about (1,1,1).
    	 */
    	@Override
        public void run() {
    		
    		initEGL();
    		initGL();
    		
    		CubeSmallGLUT cube = new CubeSmallGLUT(1.0f);

    		mGL.glMatrixMode(GL10.GL_MODELVIEW);
    		mGL.glLoadIdentity();
    		// The eye sits at z = 12 looking at the origin with y up; this lies inside the 1..30
    		// depth range set in initGL, so the cube is visible.
    		GLU.gluLookAt(mGL, 
    							  0, 0, 12, 
    							  0, 0, 0, 
    							  0, 1, 0);


    		while (!mDone) {
    			mGL.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    			mGL.glRotatef(1, 1, 1, 1);
    			
    			// Half-transparent light blue; with GL_COLOR_MATERIAL enabled this colour feeds
    			// the lit material.
    			mGL.glColor4f(0.54f, 0.804f, 0.918f, 0.5f);
    			cube.draw(mGL);
    			
    			mGL.glFlush();		
    			// Swapping presents the finished frame on the view's surface.
    			mEGL.eglSwapBuffers(mGLDisplay, mGLSurface);

    		}

    	}
    	
    	/**
    	 * Called from surfaceDestroyed on the UI thread. join waits for the loop to finish its
    	 * current frame, so cleanup only starts once the GL thread no longer uses the context.
    	 */
    	public void requestStop() {
        	mDone = true;
        	
        	
    		try {
    			this.join();
    		}catch(InterruptedException e) {
    			Log.e("GL", "failed to stop gl thread", e);
    		}
    		
    		cleanupGL();
    	}    	
    	
    	/**
    	 * Unbinds the context and surface first, then destroys the surface and the context and
    	 * terminates the display.
    	 */
    	private void cleanupGL() {
    		mEGL.eglMakeCurrent(
    				mGLDisplay, 
    				EGL10.EGL_NO_SURFACE, 
    				EGL10.EGL_NO_SURFACE, 
    				EGL10.EGL_NO_CONTEXT);
    		mEGL.eglDestroySurface(mGLDisplay, mGLSurface);
    		mEGL.eglDestroyContext(mGLDisplay, mGLContext);
    		mEGL.eglTerminate(mGLDisplay);
    		
    		Log.i("GL", "GL Cleaned up");
    	}

    	/**
    	 * The viewport and a 45-degree perspective use the view's current size; aspect is width
    	 * divided by height.
    	 */
    	public void initGL(){
    		
            int width = sv.getWidth();
            int height = sv.getHeight();
            mGL.glViewport(0, 0, width, height);
            mGL.glMatrixMode(GL10.GL_PROJECTION);
            mGL.glLoadIdentity();
            float aspect = (float)width/height;
            GLU.gluPerspective(mGL, 45.0f, aspect, 1, 30);
            mGL.glClearColor(0, 0, 0, 0);
            mGL.glClearDepthf(1);
            mGL.glEnable(GL10.GL_LIGHTING);
            mGL.glEnable(GL10.GL_LIGHT0);
            
            //Setup Lighting
            //Ambient color
            mGL.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, new float[]{0.1f, 0.1f, 0.1f, 1f}, 0);
            //Diffuse color
            mGL.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, new float[]{1f, 1f, 1f, 1f}, 0);
            //Position
            mGL.glLightfv(GL10.GL_LIGHT0,GL10.GL_POSITION, new float[]{10f,0f,10f,1}, 0);
            mGL.glEnable(GL10.GL_COLOR_MATERIAL);
            //Smooth shading
            mGL.glShadeModel(GL10.GL_SMOOTH);

            mGL.glEnable(GL10.GL_DEPTH_TEST);

            //Cull back faces
            mGL.glEnable(GL10.GL_CULL_FACE);

            //Enhance perspective
            mGL.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
            
            //Enable vertex buffer
            mGL.glEnableClientState(GL10.GL_VERTEX_ARRAY);    		
            
            Log.i("GL", "GL initialized");

    	}
    	
    	/**
    	 * Steps run in the order EGL requires: get display, initialise, choose config, create
    	 * window surface, create context, make current. Both objects are wrapped by GLDebugHelper,
    	 * which checks for GL errors and wrong-thread calls after each call.
    	 */
    	public void initEGL(){
    		//Obtain an EGL instance
            mEGL = (EGL10) GLDebugHelper.wrap(EGLContext.getEGL(),
            		GLDebugHelper.CONFIG_CHECK_GL_ERROR | GLDebugHelper.CONFIG_CHECK_THREAD, null);
            
            //Get default display
            mGLDisplay = mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            
            //Initialize EGL
            int[] curGLVersion = new int[2];
            mEGL.eglInitialize(mGLDisplay, curGLVersion);
            
            Log.i("GL", "GL version = " + curGLVersion[0] + "." + curGLVersion[1]);
            //get GL configuration that we like to use
            EGLConfig[] configs = new EGLConfig[1];
            int[] num_config = new int[1];
            // The config list asks for at least 5/6/5 colour bits and a 16-bit depth buffer, and
            // only the first matching config is kept.
            mEGL.eglChooseConfig(mGLDisplay, mConfigSpec, configs, 1, num_config);
            mGLConfig = configs[0];
            
        	//create OpenGL surface
            mGLSurface = mEGL.eglCreateWindowSurface(mGLDisplay, mGLConfig, sv.getHolder(), null);
            
            //create OpenGL context
            mGLContext = mEGL.eglCreateContext(mGLDisplay, mGLConfig, EGL10.EGL_NO_CONTEXT,  null);
            
            //Make OpenGL Context current
            mEGL.eglMakeCurrent(mGLDisplay, mGLSurface, mGLSurface, mGLContext);

            //get to opengl instance
            mGL =(GL10) GLDebugHelper.wrap( mGLContext.getGL(), GLDebugHelper.CONFIG_CHECK_GL_ERROR | GLDebugHelper.CONFIG_CHECK_THREAD | GLDebugHelper.CONFIG_LOG_ARGUMENT_NAMES, null);
            
    	}
    }
	/**
	 * Each call starts a new ad request.
	 */
	public void loadInterstitialAd(View view) {
		AdRequest request = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(request);
    }
    
    /**
     * Shows the ad only if a load has finished; otherwise nothing happens.
     */
    public void showInterstitialAd(View view) {
        if(mInterstitialAd.isLoaded()){
        	mInterstitialAd.show();
        }
    }
    
    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to mail apps; the chooser title comes
     * from the share string resource.
     */
    public void sendMail(String email, String subject, String body, String chooserTitle) {  
	    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));  
	    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);  
	    emailIntent.putExtra(Intent.EXTRA_TEXT, body);  
	  
	    startActivity(Intent.createChooser(emailIntent, getString(R.string.main_share_mail_title_str))); 
       
	 } 
    
    private void takeScreenshot() {
        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
        String mPath2 = "";
        try {
            mPath2 = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Asks any image viewer to open the given file through a file URI.
     */
    private void openScreenshot(File imageFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(imageFile);
        intent.setDataAndType(uri, "image/*");
        startActivity(intent);
    }
    
    /**
     * Restores a full magazine and clears every per-shot and per-target hit record. Counters, the
     * distance and the mode are left unchanged.
     */
    private void reLoad(){	
    	
		bCnt = 12;
        
        for(int i=0;i<12;i++){
       	      bHit[i]=false;
       	      targetHit[i]=false;  
      	      bHitXY[i][0]=-1;
      	      bHitXY[i][1]=-1;
      	      bHitXY[i][2]=-1;      	   
        }
			
    }
    
    
	/**
	 * Camera.open() opens the first back-facing camera. Any failure, such as the camera being in
	 * use, is swallowed and null is returned.
	 */
	public static Camera getCameraInstance(){
		Camera camera = null;

		try {
			camera = Camera.open(); 
			
		}catch(Exception e){
			
		}
	
		return camera;
	}
	
    /**
     * Clips go in ARSHOOTING under externalpath and are named by the local time to the second, so
     * two clips started in the same second would get the same name. The name is also stored in the
     * name field.
     */
    private String createFilePath()
    {
        File dir = new File(externalpath);
        File appDir = new File(dir,"ARSHOOTING");
        if (!appDir.exists()) appDir.mkdir();        
        
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        name = timeStamp + ".mp4";

        return new File(appDir, name).getAbsolutePath();
    } 
  
    
    /**
     * reset and release free the recorder, and lock gives the camera back to this app after the
     * recorder used it.
     */
    private void releaseMediaRecorder(){
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            mCamera.lock();
        }
    } 
    
    private void releaseCamera(){
        if (mCamera != null){
            mCamera.release();     
            mCamera = null;
        }
    }     
    
    /**
     * Builds a recorder by hand: the camera is unlocked first so the recorder may use it, sources
     * come before the output format, and the settings come before prepare, as MediaRecorder's
     * state machine requires. It returns false when prepare fails.
     */
    @SuppressLint("InlinedApi") private boolean prepareVideoRecorder(){
    	boolean ok = true;
            
        mCamera.unlock();
        
        mMediaRecorder = new MediaRecorder();
        
        // Recording is split into clips: on reaching the maximum duration the finished file is
        // stopped, scanned and logged, the oldest clip is deleted if the limit is reached, and a
        // new clip starts at once.
        mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {

            	
            	if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED){       
            		
            		                       
                    mMediaRecorder.stop(); 
                    releaseMediaRecorder();  
                    old_path = path; 
        			
        			// The anonymous client connects in its initializer, scans the finished file
        			// once it is connected, and disconnects when the scan completes.
        			new MediaScannerConnectionClient() { 
        				private MediaScannerConnection msc = null; { 
        					msc = new MediaScannerConnection(getApplicationContext(), this); msc.connect(); } 
        				public void onMediaScannerConnected() { 
        					msc.scanFile(old_path, null); } 
        				public void onScanCompleted(String path, Uri uri) { 
        					msc.disconnect(); 
        				} 
        			}; 
            		
                	
                	videoRec[videoRecCnt]  = old_path;

                	if(videoRecCnt>=maxVideoRecCnt){
                		
                		File dir = new File(externalpath);
                		File appDir = new File(dir,"ARSHOOTING");     
                		
                		// Sorting by last-modified time puts the oldest clip first, and only that
                		// one file is deleted.
                		File[] files = appDir.listFiles(); 
                		
                		Arrays.sort(files, new Comparator<File>()
                    	{
                    	    public int compare(File f1, File f2)
                    	    {
                    	        return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
                    	    } });                		
                		
                		File oldVideo = new File(files[0].getAbsolutePath());

                		oldVideo.delete();
                		
                	}

                    isRecording = false; 
                    
                    if(prepareVideoRecorder()){
                        mMediaRecorder.start();
                        videoRecCnt = videoRecCnt+1;
                        isRecording = true;
                    }else{
                        releaseMediaRecorder();
                        videoButton.setImageResource(R.drawable.ic_bot_icon_video);
                    }

            	}

            }

        });         
        
    	// These optional settings are applied by looking up methods by name; a method that is
    	// missing is simply never matched, and an invocation that fails prints its trace while the
    	// loop goes on.
    	Method[] methods = mMediaRecorder.getClass().getMethods();

        mMediaRecorder.setCamera(mCamera);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);

        path = createFilePath();
        
        mMediaRecorder.setOutputFile(path); 
        mMediaRecorder.setMaxDuration(maxDurationInMs);
        
        // The detected preview frame rate is used when available; otherwise 30 fps is set and
        // stored.
        if(framRatesCheck==true){
        	mMediaRecorder.setVideoFrameRate(preferFRP);	
        }else{
        	mMediaRecorder.setVideoFrameRate(30);
        	preferFRP = 30;
        }        	
        
        // The detected size is used when available; otherwise 1920 x 1080 is requested.
        if(videoSizeCheck==true){
        	mMediaRecorder.setVideoSize(preferWidth, preferHeight);
        }else{

        	mMediaRecorder.setVideoSize(1920, 1080);
        }        	
        
        
        for (Method method : methods) {
    		try {
    			if (method.getName().equals("setAudioChannels")){
    				
    				method.invoke(mMediaRecorder, 
    						String.format("audio-param-number-of-channels=%d", 1));		
    				
    			}else if (method.getName().equals("setAudioEncodingBitRate")){
    				
    				method.invoke(mMediaRecorder, 12200);		
    				
    			}else if (method.getName().equals("setVideoEncodingBitRate")){

    				method.invoke(mMediaRecorder, 3000000);		
    				
    			}else if (method.getName().equals("setAudioSamplingRate")){
    				
    				method.invoke(mMediaRecorder, 8000);		
    				
    			}else if (method.getName().equals("setVideoFrameRate")){
    				
    				method.invoke(mMediaRecorder, preferFRP);		
    				
    			}
    		} catch (IllegalArgumentException e) {
    			e.printStackTrace();
    		} catch (IllegalAccessException e) {
    			e.printStackTrace();
    		} catch (InvocationTargetException e) {
    			e.printStackTrace();
    		}
        	
        }        
               
        // H.264 video with AMR narrowband audio.
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);        
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        // Recording shares the preview surface, so the preview stays on screen while recording.
        mMediaRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());    
        
        try {
			mMediaRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			ok = false;
		} catch (IOException e) {
			e.printStackTrace();
			ok = false;
		}
        return ok;
    }    

    /**
     * Used on API 8 and above. A CamcorderProfile supplies format, encoders, size and bit rates,
     * so it is set after the sources and before the output file, as the recorder expects. Rollover
     * at the maximum duration is the same as in prepareVideoRecorder.
     */
    private boolean prepareVideoRecorderFromProfile(){
    	boolean ok = true;
    	    	
        mCamera.unlock();
        
        mMediaRecorder = new MediaRecorder();
        
        mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
            	
            	if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED){  
                    mMediaRecorder.stop(); 
                    releaseMediaRecorder();  
                    old_path = path; 
        			
        			new MediaScannerConnectionClient() { 
        				private MediaScannerConnection msc = null; { 
        					msc = new MediaScannerConnection(getApplicationContext(), this); msc.connect(); } 
        				public void onMediaScannerConnected() { 
        					msc.scanFile(old_path, null); } 
        				public void onScanCompleted(String path, Uri uri) { 
        					msc.disconnect(); 
        				} 
        			}; 
            		
                	
                	videoRec[videoRecCnt]  = old_path;

                	if(videoRecCnt>=maxVideoRecCnt){
                		
                		File dir = new File(externalpath);
                		File appDir = new File(dir,"ARSHOOTING");     
                		
                		File[] files = appDir.listFiles(); 
                		
                		Arrays.sort(files, new Comparator<File>()
                    	{
                    	    public int compare(File f1, File f2)
                    	    {
                    	        return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
                    	    } });                		
                		
                		File oldVideo = new File(files[0].getAbsolutePath());

                		oldVideo.delete();
                		
                	}

                    isRecording = false; 
                    
                    if(prepareVideoRecorderFromProfile()){
                        mMediaRecorder.start();
                        videoRecCnt = videoRecCnt+1;
                        isRecording = true;
                    }else{
                        releaseMediaRecorder();
                        videoButton.setImageResource(R.drawable.ic_bot_icon_video);
                    }

            	}

            }

        });         
        
        mMediaRecorder.setCamera(mCamera);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        
        if(recQua.equals("H")){
        	mMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));        
        }else{
        	mMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW)); 
        }
                
        path = createFilePath();
        
        mMediaRecorder.setOutputFile(path); 
        mMediaRecorder.setMaxDuration(maxDurationInMs);
        
        mMediaRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());  
        
        try {
			mMediaRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			ok = false;
		} catch (IOException e) {
			e.printStackTrace();
			ok = false;
		}
        return ok;
    }   
	
	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
	
		try {	
		    // If the camera cannot be opened, or the preview display cannot be set, mCamera is
		    // left null.
		    mCamera = getCameraInstance();
		    // The preview display is attached here; the preview itself starts in surfaceChanged.
		    if(mCamera != null){
			    mCamera.setPreviewDisplay(holder);	
		    }
		} catch (IOException e) {
			mCamera.release();
			mCamera = null;
		}
	}	
	
	/**
	 * Stops any running preview, ignoring the error if there was none, detects the frame rate and
	 * size once, then reattaches the holder and restarts the preview.
	 */
	@SuppressLint("InlinedApi") @Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int w, int h) {
	
	  if (surfaceholder.getSurface() == null || mCamera == null){
	    return;
	  }

	  try { 
	    mCamera.stopPreview();
	  } catch (Exception e){
		  
	  }
	  
	  Camera.Parameters p = mCamera.getParameters();	
	  
	  // Picks 30 fps when supported and otherwise the highest rate, since 20 and 25 only replace a
	  // lower value. For example, [15, 24, 60] gives 60, [15, 30, 60] gives 30 and [10, 20, 25]
	  // gives 25.
	  if(framRatesCheck==false){
		  
		  preferFRP = 0;
		  List<Integer> frameRates = p.getSupportedPreviewFrameRates();
		  maxSuppFRP = Collections.max(frameRates);
		  preferFRP=maxSuppFRP;
		  
		  if(maxSuppFRP!=30){
		      for(int i=0;i<frameRates.size();i++){
			      switch(frameRates.get(i)){
			          case 20:	  
			        	  if(preferFRP<20){
			    	          preferFRP = 20;
			          	  }	    	          
			        	  break;
			          case 25:	  
			        	  if(preferFRP<25){
			    	          preferFRP = 25;
				          }	             	   	          
			        	  break;
			          case 30:	  
			        	  preferFRP = 30;
			        	  break;
			          default:
			        	  break;
			      }
			      if(preferFRP==30){
			    	  break;
			      }
		      }	  
		   }else{
			   preferFRP = 30;
		   }
		   framRatesCheck = true;
	  }	  
	  
	  // Sorts preview sizes widest first and keeps the widest. If that is not 1920 wide, it scans
	  // for the first 1920, 1280, 800, 720 or 640 width and stops early below 720. For example,
	  // widths [1440, 1280, 640] give 1280, while [1440, 960, 700] keep 1440.
	  if(videoSizeCheck==false){	  
		  List<Camera.Size> sizes = p.getSupportedPreviewSizes();
		  Collections.sort(sizes, new Comparator<Camera.Size>() {
              @Override
              public int compare(Camera.Size o1, Camera.Size o2) {
                      return new Integer(o2.width).compareTo(o1.width);
              }
          });
		  
		  preferWidth = sizes.get(0).width;
		  preferHeight = sizes.get(0).height;
		  if(preferWidth!=1920){
		      sizeFound = false;
		      for(Camera.Size size : sizes) {
		    	   switch(size.width){
		               case 1920:
		            	   preferWidth = size.width;
		    	    	   preferHeight = size.height;
		            	   sizeFound = true;
		    			   break;
		               case 1280:
		    				preferWidth = size.width;
		    				preferHeight = size.height;
		    				sizeFound = true;
		    				break;
		               case 800:
		            	   preferWidth = size.width;
		            	   preferHeight = size.height;
		            	   sizeFound = true;
		    				break;
		               case 720:
		    				preferWidth = size.width;
		    				preferHeight = size.height;
		    				sizeFound = true;
		    				break;	  
		               case 640:
		    				preferWidth = size.width;
		    				preferHeight = size.height;
		    				sizeFound = true;
		    				break;	  
		    		   default:    			   
		    			     break;		    	   
		    	   }
		    	   
		    	   if(sizeFound==true||size.width<720){
		    		   break;
		    	   }
		    	   
		      }    
		  }		  
		  

		  videoSizeCheck = true;		
	  }
	  
	    try {
			mCamera.setPreviewDisplay(surfaceholder);
		} catch (IOException e1) {
			
			e1.printStackTrace();
		}
		
	    mCamera.startPreview();
	}
	
	/**
	 * An ongoing recording is stopped and its file scanned, then the preview is stopped and the
	 * camera released so that other apps can open it.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {

		if(isRecording){
			mMediaRecorder.stop();
			releaseMediaRecorder();   
			
			new MediaScannerConnectionClient() { 
				private MediaScannerConnection msc = null; { 
					msc = new MediaScannerConnection(getApplicationContext(), this); msc.connect(); } 
				public void onMediaScannerConnected() { 
					msc.scanFile(path, null); } 
				public void onScanCompleted(String path, Uri uri) { 
					msc.disconnect(); 
				} 
			}; 
			
			if(videoRecCnt>=maxVideoRecCnt){
				// From API 19 on, apps cannot send ACTION_MEDIA_MOUNTED, so a scan of the storage
				// root is requested instead.
				if(Build.VERSION.SDK_INT >= 19){

					MediaScannerConnection.scanFile(getApplicationContext(),
							new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()},null, null);

				}else{

					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + externalpath)));
				}
			}
			isRecording = false;
		}
		stopCamera();
        releaseCamera();

	}	
    /**
     * Sets JPEG 1024 x 768 pictures and starts the preview; an unsupported size makes
     * setParameters throw, and that is printed.
     */
    private void initCamera() {
    	if(mCamera != null) {
	    		try {
		    		Camera.Parameters parameters=mCamera.getParameters();
		    		parameters.setPictureFormat(ImageFormat.JPEG);
		    		parameters.setPictureSize(1024,768);
		    		mCamera.setParameters(parameters);
		    		mCamera.startPreview();
	    		} catch(Exception ex) {
	    			ex.printStackTrace();
	    		}    		
    	}    	
    }	    
    private void stopCamera() {
    	if(mCamera != null) {
        		try
        		{
        			mCamera.stopPreview();
	    		} catch(Exception ex) {
	    			ex.printStackTrace();
	    		}  		
    	}    	
    }
    
	private GeoPoint startPoint;
	/**
	 * Converts degrees to integer microdegrees, so latitude 12.5 becomes 12500000; the cast
	 * truncates toward zero and null input gives null.
	 */
	private GeoPoint getGeoByLocation(Location location) {
		GeoPoint gp = null;
		if (location != null) {
			try{
				double geoLatitude = location.getLatitude() * 1E6;
				double geoLongitude = location.getLongitude() * 1E6;
				gp = new GeoPoint((int) geoLatitude, (int) geoLongitude);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return gp;
	}

	private double latMin,latMax,lonMin,lonMax;  
	@SuppressWarnings("unused")
	public String getAddressbyGeoPoint(GeoPoint gp) {
		String strReturn = "";
		if(gp!=null){
			try {
				Geocoder gc = new Geocoder(this, Locale.getDefault());
				double geoLatitude = gp.getLatitudeE6() / 1E6;
				double geoLongitude = gp.getLongitudeE6() / 1E6;
				List<Address> lstAddress = gc.getFromLocation(geoLatitude,
						geoLongitude, 1);
				String cStr = "";
				if (lstAddress.size() > 0) {
					Address adsLocation = lstAddress.get(0);
					cStr = adsLocation.getCountryCode();
				}
				strReturn = cStr;
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return strReturn;
	}

	/**
	 * Great-circle distance in kilometres by the spherical law of cosines; two points one degree
	 * of longitude apart on the equator give about 111.19 km.
	 */
	public double GetDistance(double Lat1, double Long1, double Lat2, double Long2) {
		final double DEG_TO_RAD = 0.017453292519943295;
		double Lat1r = DEG_TO_RAD * Lat1;
		double Lat2r = DEG_TO_RAD * Lat2;
		double Long1r = DEG_TO_RAD * Long1;
		double Long2r = DEG_TO_RAD * Long2;
		double R = 6371;        //  Earth radius in kilometers
		double mDistance = Math.acos(Math.sin(Lat1r) * Math.sin(Lat2r)
						+ Math.cos(Lat1r) * Math.cos(Lat2r) * Math.cos(Long2r - Long1r)) * R;
		return mDistance;
	}
	
	/**
	 * At most two decimals with trailing zeros dropped, so 1.5 gives "1.5" and 2.0 gives "2".
	 */
	public static String floatForm (double d) {  
		return new DecimalFormat("#.##").format(d);  
	} 

	/**
	 * Uses binary units; 500 gives "500 byte" and 1536 gives "1.5 Kb".
	 */
	public static String bytesToHuman (long size) {
	    long Kb = 1  * 1024;
	    long Mb = Kb * 1024;
	    long Gb = Mb * 1024;

	    if (size <  Kb)           return floatForm(        size     ) + " byte";
	    if (size >= Kb && size < Mb) return floatForm((double)size / Kb) + " Kb";
	    if (size >= Mb && size < Gb) return floatForm((double)size / Mb) + " Mb";
	    if (size >= Gb)           return floatForm((double)size / Gb) + " Gb";

	    return "??";
	}
	
	 public void getExternalMounts() {  
          
         try {  
             externalpath = Environment.getExternalStorageDirectory().getAbsolutePath();  
         } catch (Exception localIOException) {  
             localIOException.printStackTrace();  
         }  
     }  
	 
    /**
     * Multiplies available blocks by block size in double, so large cards do not overflow int
     * arithmetic.
     */
    public  String  SDFreeMemory() { 
        StatFs stat = new StatFs(externalpath);  
        double sdFreeSize = stat.getAvailableBlocks()  
                * (double) stat.getBlockSize();  

        return  bytesToHuman((long)(sdFreeSize));
		
	} 
    
    public void playingVoice(){
    	
    	
    }
	
	/**
	 * Toggles recording. Stopping releases the recorder, relocks the camera and scans the file.
	 * Starting needs an open camera, counts the clips in ARSHOOTING and deletes the oldest so the
	 * folder stays under the limit.
	 */
	public void videoStatusChange(){
		if(isRecording){		
            mMediaRecorder.stop();
            videoButton.setImageResource(R.drawable.ic_bot_icon_video);
            releaseMediaRecorder();   
            
            mCamera.lock();    
            
            new MediaScannerConnectionClient() { 
        			private MediaScannerConnection msc = null; { 
        				msc = new MediaScannerConnection(getApplicationContext(), this); msc.connect(); } 
        			public void onMediaScannerConnected() { 
        				msc.scanFile(path, null); } 
        			public void onScanCompleted(String path, Uri uri) { 
        				msc.disconnect(); 
        			} 
        		}; 
        		
        			if(videoRecCnt>=maxVideoRecCnt){
        				if(Build.VERSION.SDK_INT >= 19){

        					MediaScannerConnection.scanFile(getApplicationContext(),
        							new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()},null, null);

        				}else{

        					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + externalpath)));
        				}
        			}
            isRecording = false;
		}else if(mCamera != null){	

			boolean prepareFlag;
			// The profile-based recorder is used from API 8, where CamcorderProfile exists.
			if(Build.VERSION.SDK_INT>=8){
				prepareFlag = prepareVideoRecorderFromProfile();
			}else{
				prepareFlag = prepareVideoRecorder();
			}	
			
            if(prepareFlag){
            	videoButton.setImageResource(R.drawable.ic_bot_icon_recording);
            	mMediaRecorder.start();            	
                
        		File dir = new File(externalpath);
        		File appDir = new File(dir,"ARSHOOTING");    
        		
        		File[] files = appDir.listFiles(); 
        		if(files!=null){
        		int fcnt;
        		int flength = files.length;
        		
        		// Sorting oldest first lets the deletion loop below remove the earliest clips.
        		if(files.length>=2){
                		Arrays.sort(files, new Comparator<File>(){
	                	    public int compare(File f1, File f2)
	                	    {
	                	        return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
	                	    } 
        		        }); 
        		}
    			
    			videoRecCnt = files.length;
    			
            	if(videoRecCnt>=maxVideoRecCnt){
            		// Deletes indexes 0 through videoRecCnt-maxVideoRecCnt, which is one more than
            		// the excess; with 16 files and a limit of 15, the two oldest go and 14
            		// remain.
            		for(fcnt=0;fcnt<=videoRecCnt-maxVideoRecCnt;fcnt++){
                		File oldVideo = new File(files[fcnt].getAbsolutePath());
                		oldVideo.delete();
            		}
            	}
        		}
                isRecording = true;	                    
            }else{
                releaseMediaRecorder();
            }	             
		}
	}
    
	/**
	 * Plays the sound on its own thread, waits for the interval, then moves the gun up 30 pixels.
	 */
	public void playingThreadSPL(final int sID, final long intervalInMs){
		
		Thread thread = new Thread()  
		{  
			@Override  
			public void run() {    
				sound.playShortResource(sID);  
				try {  
					Thread.sleep(intervalInMs);  
				} catch (InterruptedException e) {  
					e.printStackTrace();  
				} 
				gunY -= 30;				
			}  
 
		};  
		thread.start();  
 
		
	}
    
	private Location mLocation01;
	private LocationManager mLocationManager01;
	
	
	/**
	 * Asks for the best enabled provider with fine accuracy, bearing, speed and low power, then
	 * reads its last known fix. A null provider makes getLastKnownLocation throw, and the catch
	 * leaves mLocation01 unchanged.
	 */
	public void getLocationProvider(){
		try{
			Criteria mCriteria01 = new Criteria();
			mCriteria01.setAccuracy(Criteria.ACCURACY_FINE);
			mCriteria01.setAltitudeRequired(false);
			mCriteria01.setBearingRequired(true);
			mCriteria01.setSpeedRequired(true);
			mCriteria01.setCostAllowed(true);
			mCriteria01.setPowerRequirement(Criteria.POWER_LOW);
			strLocationProvider = mLocationManager01.getBestProvider(mCriteria01, true);	
			
			mLocation01 = mLocationManager01.getLastKnownLocation(strLocationProvider);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

    
    @Override
    public void onInit(int status) {
	   // The speech language follows the app's localized "about us" tab text. Chinese or Japanese
	   // is used when the engine supports it, and US English otherwise, with mTts_lan_str
	   // recording the outcome.
	   if (status == TextToSpeech.SUCCESS) {        
	      if(getString(R.string.about_us_tab_str).equals("About Us")) {//US
	    	  mTts.setLanguage(Locale.US);  
	    	  mTts_lan_str = "US";
	      } else if(getString(R.string.about_us_tab_str).equals("關於我們")||
	    		                      getString(R.string.about_us_tab_str).equals("关于我们")) {//China
	        	int result = mTts.isLanguageAvailable(Locale.CHINA);	
	        	if (result==TextToSpeech.LANG_COUNTRY_AVAILABLE||result==TextToSpeech.LANG_AVAILABLE) {
	        		mTts.setLanguage(Locale.CHINA); 
	    	        mTts_lan_str = "CHINA";
	        	}else{//No China;switch to US
	        		mTts.setLanguage(Locale.US); 
	        		mTts_lan_str = "CHINA_S";
	        		
	        	}
	      
	      }else if(getString(R.string.about_us_tab_str).equals("お問い合わせ")){//Japan
	    	    int result = mTts.isLanguageAvailable(Locale.JAPAN);	
	    	    if (result==TextToSpeech.LANG_COUNTRY_AVAILABLE||result==TextToSpeech.LANG_AVAILABLE) {
	        		mTts.setLanguage(Locale.JAPAN);
	    	        mTts_lan_str = "JAPAN";
	        	}else{//No Japan;switch to US
	        		mTts.setLanguage(Locale.US); 
	        		mTts_lan_str = "US";
	        		
	        	}
  	       	      
	      
	      }else{//others;//US
	    	  mTts.setLanguage(Locale.US);  
	    	  mTts_lan_str = "US";
	      }      
	   } else {
	      Log.e(TAG, "Could not initialize TextToSpeech.");

	   }
	}
	
	private static final String TAG = "TextToSpeechDemo";
	private static final Random RANDOM = new Random();
	private static final String[] HELLOS = { 
		" 1 2 3 4 5 6 7 8 9 10 SPEECH TEST"
		};
	
	private static final float GESTURE_THRESHOLD_DP = 16.0f;	
	
	private void sayHello(String speechText) {
		int helloLength = HELLOS.length;
		String hello = HELLOS[RANDOM.nextInt(helloLength)];
		mTts.speak(speechText,
	            TextToSpeech.QUEUE_FLUSH,  // Drop all pending entries in the playback queue.
	            null);
	}  
    
	/**
	 * Stops speech, location updates and the timer and lets the screen sleep again before the
	 * activity is torn down.
	 */
	@Override 
    public void onDestroy() { 
		  if (mTts != null) {        
		      mTts.stop();
		      mTts.shutdown();        
		  }
		  isNeedDrawView = false;
		  mLocationManager01.removeUpdates(mLocationListener01);
		  handler.removeCallbacks(updateTimer);
		  getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		super.onDestroy();
	}   
	
	@Override
    protected void onResume(){
		 super.onResume();
		 // Both sensors are needed, because the listener computes orientation only once it has
		 // readings from each; the game rate keeps redraws frequent.
		 Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		 Sensor magField = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

         mSensorManager.registerListener(sensorEventListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
     	 mSensorManager.registerListener(sensorEventListener, magField, SensorManager.SENSOR_DELAY_GAME);	
	}

	@Override
	protected void onPause(){
	      // Unregistering stops both the orientation updates and the redraws they trigger while
	      // the activity is not visible.
	      mSensorManager.unregisterListener(sensorEventListener);
	      super.onPause();
	}	
	
	/**
	 * Handles the result of CustomDialogActivity. "CANCEL" and unknown results replay the current
	 * mode, "NEXT" moves to the next mode, and a cancelled dialog also replays. Each path resets
	 * the hit counts and takes a new bearing and pitch reference from mValues.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	    if (requestCode == GAME_OVER_REQUEST_CODE&&resultCode==RESULT_OK) {
	    	
	    	fireCnt = 0;
	    	
            if (data.getStringExtra("game_result").equals("CANCEL")) {
            	paintTarget.setColor(0x88FF0000);
            	targetSizeInit = false;
            	camPitch = mValues[1];
    			camBearingOrg=mValues[0];
    			camBearing=mValues[0];
    			
   			    targetHitCnt = 0;
            	if(curPlayMode==playMode.dynamic_target||
            	   curPlayMode==playMode.standar_target){
            		standar_t1_added = false;
        			standar_t2_added = false;
            		bCnt = 12;
            		dynamic_run_cnt = 0;
            		pauseFlag = false;   
            	}else{
            		pauseFlag = false;
       			    reLoad();   
            	} 		
   			    
            	
            } else if (data.getStringExtra("game_result").equals("NEXT")) {
            
        			paintTarget.setColor(0x88FF0000);
        			camBearingOrg=mValues[0];
        			camBearing=mValues[0];
        			camPitch = mValues[1];
        			
        			targetSizeInit = false;	
        			
               // The modes form a cycle: static square, static tree, dynamic, dynamic_5, standar,
               // and back to static square. Each step sets the distance the new mode expects.
               switch(curPlayMode){
                  case static_target_circle_square:
 
					    curPlayMode = playMode.static_target_circle_tree;

   			            targetHitCnt = 0;
            			camDis1 = camDis1_std;
            			
       			        pauseFlag = false;
       			        
    			        reLoad();   

                	break;
                  case static_target_circle_tree:
					    
				  		curPlayMode = playMode.dynamic_target;	

						camDis1 = 400;
						
						reLoad();
						
						targetHitCnt = 0;
						dynamic_run_cnt=0;
						
        			    pauseFlag = false;
					    
					break;
                  case dynamic_target:
					
					    curPlayMode = playMode.dynamic_target_5;	
					    
					    bCnt = 12;
   			            targetHitCnt = 0;
            			camDis1 = camDis1_std;	
            			dynamic_run_cnt=0;				    
					    
        			    pauseFlag = false;

					break;
                  case dynamic_target_5:
					
					    curPlayMode = playMode.standar_target;	
					    standar_t1_added = false;
					    standar_t2_added = false;
					    reLoad();
       			        targetHitCnt = 0;
            			camDis1 = 400;	
            			dynamic_run_cnt=0;	
            			
        			    pauseFlag = false;
					
					break;
                  case standar_target:

   			            targetHitCnt = 0;
            			camDis1 = camDis1_std;	  
						
					    curPlayMode = playMode.static_target_circle_square;	
					    
        			    pauseFlag = false;
    			        reLoad();   
                  break;
	          default:
		        break;
		      }	
            } else {
            	paintTarget.setColor(0x88FF0000);
            	targetSizeInit = false;
   			    targetHitCnt = 0;
            	camPitch = mValues[1];
    			camBearingOrg=mValues[0];
    			camBearing=mValues[0];
    			if(curPlayMode==playMode.dynamic_target||
    			   curPlayMode==playMode.standar_target){
        			
        			standar_t1_added = false;
        			standar_t2_added = false;
            		bCnt = 12;
            		camDis1 = 400;	
            		dynamic_run_cnt=0;
            		pauseFlag = false;
            	}else{
            		
            		camDis1 = camDis1_std;
            		pauseFlag = false;
       			    reLoad();   
            	}

            }
            
        		// After every OK result another ad is loaded and one is shown if already loaded.
        		loadInterstitialAd(null);
        		showInterstitialAd(null);
            	
	    }else if(requestCode == GAME_OVER_REQUEST_CODE){
        	
	    	targetSizeInit = false;
	    	
        	camBearingOrg=mValues[0];
			camBearing=mValues[0];
			camPitch = mValues[1];	

			targetHitCnt = 0;
			
    	    paintTarget.setColor(0x88FF0000);
			fireCnt=0;
			
			if(curPlayMode==playMode.dynamic_target||
			   curPlayMode==playMode.standar_target){
        			
    			standar_t1_added = false;
    			standar_t2_added = false;
        		bCnt = 12;
        		camDis1 = 400;	
        		dynamic_run_cnt=0;
        		pauseFlag = false;
			}else{
        		camDis1 = camDis1_std;
    			pauseFlag = false;
    			
   			    reLoad();   			}	    	
	    }
	  }

	  /**
	   * Reschedules itself every second. With auto-record set to "Y" it starts recording once, on
	   * the first tick at least 3 s after start while not recording.
	   */
	  private Runnable updateTimer = new Runnable() 
	  { 

	    public void run() { 

	      long spentTime = System.currentTimeMillis() - startTime;
	      long hours = (spentTime/1000)/3600;

	      long minutes = ((spentTime/1000) % 3600)/60;
	      long seconds = (spentTime/1000) % 60;

	      handler.postDelayed(this, 1000); 
	      if(recAutoStr.equals("Y")){
              if(spentTime>=3000){
 	    	      if(firstPlay==true&&isRecording==false){
 	    		      firstPlay = false;
 	    		
 	    		      videoStatusChange();

 	    	      }
               }
	      }	      
	      
	    } 

	  }; 
    
    double deltaAng;
    
	public final LocationListener mLocationListener01 = new LocationListener(){
		public void onLocationChanged(Location location){
		}
		public void onProviderDisabled(String provider){
			// Losing the provider discards the stored fix; the other callbacks do nothing.
			mLocation01 = null;
		}
		public void onProviderEnabled(String provider){
		}
		public void onStatusChanged(String provider, int status, Bundle extras){
		}
	};	
	
	public enum shootMode
	{
		p99Front,p99Side
	}
	
	/**
	 * Square: twelve circles in four columns, shrinking from column to column. Tree: twelve equal
	 * circles in two columns. Dynamic: one approaching circle. Dynamic_5: five circles swept
	 * sideways. Standar: two approaching circles.
	 */
	public enum playMode
	{
		static_target_circle_square,static_target_circle_tree,dynamic_target,dynamic_target_5,standar_target
	}
	
	
	class DrawMarkTarget extends View{
		private Path mPathTarget = new Path();
		private Path mPathTargetBorder = new Path();
		private boolean mAnimate;
		private Paint paintTargetFrame;
		private Paint holePaint;

		
		/**
		 * Creates the activity's paintTarget, which the mode handlers later recolor, so this view
		 * has to exist before any mode button is used. Red means not hit and green means hit.
		 */
		public DrawMarkTarget(Context context){
		    super(context);
		    paintTarget = new Paint(Paint.ANTI_ALIAS_FLAG);
		    paintTarget.setStrokeWidth(5);  
		    paintTarget.setStyle(Paint.Style.FILL_AND_STROKE);		  
		    paintTarget.setColor(0x88FF0000);
		    
		    paintTargetFrame = new Paint(Paint.ANTI_ALIAS_FLAG);
		    paintTargetFrame.setStrokeWidth(5);  
		    paintTargetFrame.setStyle(Paint.Style.STROKE);		  
		    paintTargetFrame.setColor(0x88FF0000);
		    
		}	

		
		/**
		 * Runs once per frame: moves the approaching targets, converts bearing and distance into
		 * screen position and size, lays out the current mode's circles, hit-tests an active shot,
		 * then draws holes, gun, effects and rounds, and launches the result dialog when the round
		 * is over.
		 */
		@Override
		protected void onDraw(Canvas canvas){
			int i;
	          if(mValues!=null&&pauseFlag==false){
	        	mPathTarget = new Path();
	        	mPathTargetBorder = new Path();
	        	
	        	holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	        	holePaint.setColor(Color.BLACK);
	        	
				// roadW = 3.5 divides the sideways offset, so one metre to the side moves the
				// target by 1/3.5 of the table width.
				int borderW=(int)(5*pd2PixDM);
				double roadW=3.5;
				
				int w = 0;	
				
				
					    	// Screens wider than 532 reference units are widened by half the
					    	// excess. For 2340 x 1080, pd2PixDM 3.375 gives 693.3 units, w about
					    	// 774 units, and 2612 pixels.
					    	if(((screenX/pd2PixDM))>532){
					    	w = (int)((screenX/pd2PixDM)+(((screenX/pd2PixDM)-532)/2.0f));
					    	}else{
					    	w = (int)(screenX/pd2PixDM);
					    	}
				w = (int)((w)*pd2PixDM);
				
				// The constant is 15/2560, the smallest target radius; a w of 2612 gives 15
				// pixels.
				long xw_min = Math.round(0.005859375*w);


				int h =(int)(320*pd2PixDM);
				int cx=w/2;
	            int h40=(h*2)/5;
	            int h60=(h*3)/5;
				int yMove = 0;
	
				// Moves the origin to the horizontal centre. For pd2PixDM between 1.5 and 3 it
				// also shifts down by 34*(pd2PixDM-1.5), so 2.25 gives 25.5 pixels, and yMove
				// keeps that amount to undo it for the round icons.
				if(pd2PixDM<=1.5){
					canvas.translate(cx, 0);	
				}else if(pd2PixDM>=3.0f){
				    canvas.translate(cx, 0);
				}else{
					canvas.translate(cx, (float) (34.0*(pd2PixDM-1.5)));	
					yMove = (int)(34.0*(pd2PixDM-1.5));
				}
							
				long xT = 0;					
				double zT = 0;
				
				double deltaAngDC ;
				
                // Each frame brings the target 5 m closer. Going from 400 m to 0 takes 80 frames,
                // and dropping below 5 m restarts the approach at 400, counts one run and clears
                // all hit records.
                if((curPlayMode==playMode.dynamic_target)||
                   (curPlayMode==playMode.standar_target)){

                	camDis1 = camDis1 -5;

                    if(camDis1<5){

                    	camDis1 = 400;
            	           
                    	dynamic_run_cnt=dynamic_run_cnt+1;
                    	
            			standar_t1_added = false;
            			standar_t2_added = false;
                        for(int i3=0;i3<12;i3++){
                       	    bHit[i3]=false;
                       	    targetHit[i3]=false;
              	            bHitXY[i3][0]=-1;
              	            bHitXY[i3][1]=-1;
              	            bHitXY[i3][2]=-1;            	   
                        }                    	
                    }
                    // After 12 approaches the game ends; pauseFlag stops further frames from
                    // launching the dialog again, and the ratio is 0 when no shot was fired.
                    if(dynamic_run_cnt>=12){
		                pauseFlag = true;
		                
				        Intent intent = new Intent().setClass(ShootingMain3D.this, CustomDialogActivity.class);
				        intent.setAction(Intent.ACTION_GET_CONTENT);
				        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				        
				        intent.putExtra("pass_flag", "Y");
				        intent.putExtra("mission_status", mission_status.getText());
				        intent.putExtra("hit_ratio",hitRatioFormatter.format(fireCnt>0?(targetHitCnt*100.0f)/fireCnt:0));
				        
                        startActivityForResult(intent,GAME_OVER_REQUEST_CODE);	
                        
                    }		

                }else if(curPlayMode==playMode.dynamic_target_5){
                	if(targetSizeInit==false){
                		// Before the size is set, the targets follow the device bearing and so
                		// start straight ahead; afterwards the sweep moves them 1 degree per frame
                		// between +80 and -80.
                		camBearing = driveBearing;
                	}else{
                		// sweep the targets back and forth within +-80 degrees
                		camBearingCnt = camBearingCnt+camBearingDiff;
                		if(camBearingCnt>=80.0){
                			camBearingDiff = -1.0;
                		}else if(camBearingCnt<=-80.0){
                			camBearingDiff = 1.0;
                		}
                		camBearing = (camBearing+camBearingDiff)%360.0;
                	}
                }
                
                
                if(camDis1>0){               
                   NR1D_X = 0;
                   NR1D_Y = 0; 

                   // deltaAngDC is the clockwise angle from the view direction to the target, 0 to
                   // 360. The four quadrant branches all give TD_X = d*sin and TD_Y = d*cos; at 30
                   // m and 30 degrees TD_X is 15 and TD_Y is 26.
                   deltaAngDC = (360.0+camBearing-driveBearing)%360.0;
                   if(deltaAngDC>=0&&deltaAngDC<=90.0){
                       TD_X = NR1D_X+Math.round(camDis1*Math.sin(Math.toRadians(deltaAngDC)));
                       TD_Y = NR1D_Y+Math.round(camDis1*Math.cos(Math.toRadians(deltaAngDC)));                      
                   }else if(deltaAngDC>270&&deltaAngDC<=360.0){
                       TD_X = NR1D_X-Math.round(camDis1*Math.cos(Math.toRadians(deltaAngDC-270)));
                       TD_Y = NR1D_Y+Math.round(camDis1*Math.sin(Math.toRadians(deltaAngDC-270)));                        

                   }else if(deltaAngDC>90&&deltaAngDC<=180.0){
                       TD_X = NR1D_X+Math.round(camDis1*Math.cos(Math.toRadians(deltaAngDC-90)));
                       TD_Y = NR1D_Y-Math.round(camDis1*Math.sin(Math.toRadians(deltaAngDC-90)));

                   }else if(deltaAngDC>180&&deltaAngDC<=270.0){
                       TD_X = NR1D_X-Math.round(camDis1*Math.cos(Math.toRadians(270-deltaAngDC)));
                       TD_Y = NR1D_Y-Math.round(camDis1*Math.sin(Math.toRadians(270-deltaAngDC)));			 

                   }  
                   
                    absTD_Y = Math.abs(TD_Y);
                    absTD_X = Math.abs(TD_X); 
                    
                   int ary_pos;
                   // The table row is the forward distance divided by 10, so 26 m uses row 2,
                   // {271,518}. Distances of 600 m or more use row 59.
                   if(absTD_Y>=0&&absTD_Y<600){
                   	ary_pos=(int)(absTD_Y)/10;
                   }else{
                   	ary_pos=59;
                   }	                   
                   
                   // Beyond 600 m the height keeps rising by 1 unit per 10 m. Beyond 2000 m the
                   // width falls by 1 unit per 200 m but never below 1.5.
                   if(absTD_Y>600){
                   	zT = (path_w_h_t[59][1]+1L*(absTD_Y-600)/10L)/1920.0*h;
                   	if(absTD_Y>2000){
                           double xd=path_w_h_t[59][0]-1L*(absTD_Y-2000)/200L;
                           if(xd<1.5){
                               xd=1.5;
                           }
                   		xT = Math.round(xd/2.0/2560.0*w*absTD_X/roadW);
                   	}else{
                   		xT = Math.round(path_w_h_t[ary_pos][0]/2.0/2560.0*w*absTD_X/roadW);
                   	}   

                   }else{
                   	// With h 1080 and row 2, zT = 518/1920*1080, about 291 pixels up. xT for 15 m
                   	// sideways with w 2612 is 271/5120*2612*15/3.5, about 593 pixels.
                   	zT = path_w_h_t[ary_pos][1]/1920.0*h;
                   	xT = Math.round(path_w_h_t[ary_pos][0]/2.0/2560.0*w*absTD_X/roadW);			
                   }	                   
                   
                   
                   if(targetSizeInit==false||curPlayMode==playMode.dynamic_target||
              		  curPlayMode==playMode.standar_target){
                   	// The base radius is half the row width on screen: row 2 with w 2612 gives 138
                   	// pixels, never less than xw_min.
                   	xT_w = Math.round(path_w_h_t[ary_pos][0]/2.0/2560.0*w);
                   	targetSizeInit = true;	
                   	
                   	if(xT_w<xw_min){
                   		xT_w = xw_min;
                   	}	
                   	
                   }                     
                   
                    // xT and zT were computed from magnitudes, so the signs of TD_X and TD_Y are
                    // restored here; a target behind the viewer gets a negative zT and is drawn
                    // below the screen.
                    if(TD_X>=0){
                        xT=Math.round(xT);}else
                    {
                        xT=-Math.round(xT);
                    }

                    if(TD_Y>=0){
                        zT=Math.round(zT);}else
                    {
                        zT=-Math.round(zT);
                    }
                }					
				
 				
				
                mPathTarget.moveTo(0,h-(34*pd2PixDM)-(2*pd2PixDM));
  				
				// yT counts down from the bottom. The pitch change then shifts it by the distance
				// of (xT, yT) from the origin times the sine of the change times 1.2; with xT 0,
				// yT 787 and 5 degrees, the shift is about 82 pixels.
				float yT=(float) ((h-zT-(2*pd2PixDM)));
				
					  double deltaCamPitch = mValues[1] - camPitch;			
					  
					  yT = (float)(yT-Math.sqrt(xT*xT+yT*yT)*Math.sin(Math.toRadians(deltaCamPitch))*1.2);
				
	             int targetCnt = 12;
				// Square layout: columns at xT, +2, +4 and +6 times xT_w, rows at 2 and about 4
				// times xT_w above yT and at yT itself, with radii shrinking column by column.
				if(curPlayMode==playMode.static_target_circle_square){
					
	                	 targetCnt = 12;	                	 
		                 targetXYR[0][0] = (int)xT;
		                 targetXYR[0][1] = (int)(yT-2*xT_w);
		                 targetXYR[0][2] = (int)(xT_w);
		                  
		                 targetXYR[1][0] = (int)xT;
		                 targetXYR[1][1] = (int)(yT-4*xT_w-20.0f*disDensity);
		                 targetXYR[1][2] = (int)(xT_w+5.0f*disDensity);
		                 
		                 targetXYR[2][0] = (int)xT;
		                 targetXYR[2][1] = (int)(yT);
		                 targetXYR[2][2] = (int) (xT_w-5.0f*disDensity);	
		                 
		                 targetXYR[3][0] = (int)(xT_w*2+xT);
		                 targetXYR[3][1] = (int)(yT-2*xT_w);
		                 targetXYR[3][2] = (int)(xT_w*0.8);
		                 
		                 targetXYR[4][0] = (int)(xT_w*2+xT);
		                 targetXYR[4][1] = (int)(yT-4*xT_w-5.0f*disDensity);
		                 targetXYR[4][2] = (int)((xT_w+5.0f*disDensity)*0.7);
		                 
		                 targetXYR[5][0] = (int)(xT_w*2+xT);
		                 targetXYR[5][1] = (int)(yT);
		                 targetXYR[5][2] = (int)((xT_w-5.0f*disDensity)*0.6);	
		                 
		                 targetXYR[6][0] = (int)(xT_w*4+xT);
		                 targetXYR[6][1] = (int)(yT-2*xT_w);
		                 targetXYR[6][2] = (int)(xT_w*0.5);
		                 
		                 targetXYR[7][0] = (int)(xT_w*4+xT);
		                 targetXYR[7][1] = (int)(yT-4*xT_w-5.0f*disDensity);
		                 targetXYR[7][2] = (int)((xT_w+5.0f*disDensity)*0.4);
		                 
		                 targetXYR[8][0] = (int)(xT_w*4+xT);
		                 targetXYR[8][1] = (int)(yT);
		                 targetXYR[8][2] = (int)((xT_w-5.0f*disDensity)*0.3);	
		                 
		                 targetXYR[9][0] = (int)(xT_w*6+xT);
		                 targetXYR[9][1] = (int)(yT-2*xT_w);
		                 targetXYR[9][2] = (int)(xT_w*0.3);
		                 
		                 targetXYR[10][0] = (int)(xT_w*6+xT);
		                 targetXYR[10][1] = (int)(yT-4*xT_w-5.0f*disDensity);
		                 targetXYR[10][2] = (int)((xT_w+5.0f*disDensity)*0.2);
		                 
		                 targetXYR[11][0] = (int)(xT_w*6+xT);
		                 targetXYR[11][1] = (int)(yT);
		                 targetXYR[11][2] = (int)((xT_w-5.0f*disDensity)*0.15); 		                 
	         
	            }else if(curPlayMode==playMode.static_target_circle_tree){
	            	
             	    // Tree layout: six circles on the xT column spaced 2*xT_w apart from 2*xT_w
             	    // below yT up to 8*xT_w above, and six on the next column offset by one xT_w.
             	    targetCnt = 12;	      	    
	                targetXYR[0][0] = (int)xT;
	                targetXYR[0][1] = (int)(yT-2*xT_w);
	                targetXYR[0][2] = (int)(xT_w*0.5);
	                 
	                targetXYR[1][0] = (int)xT;
	                targetXYR[1][1] = (int)(yT-4*xT_w);
	                targetXYR[1][2] = (int)(xT_w*0.5);
	                
	                targetXYR[2][0] = (int)xT;
	                targetXYR[2][1] = (int)(yT-6*xT_w);
	                targetXYR[2][2] = (int) (xT_w*0.5);	
	                
	                targetXYR[3][0] = (int)xT;
	                targetXYR[3][1] = (int)(yT-8*xT_w);
	                targetXYR[3][2] = (int)(xT_w*0.5);
	                
	                targetXYR[4][0] = (int)xT;
	                targetXYR[4][1] = (int)(yT);
	                targetXYR[4][2] = (int)(xT_w*0.5);
	                
	                targetXYR[5][0] = (int)xT;
	                targetXYR[5][1] = (int)(2*xT_w+yT);
	                targetXYR[5][2] = (int)(xT_w*0.5);	
	                
	                targetXYR[6][0] = (int)(xT_w*2+xT);
	                targetXYR[6][1] = (int)(yT-3*xT_w);
	                targetXYR[6][2] = (int)(xT_w*0.5);
	                
	                targetXYR[7][0] = (int)(xT_w*2+xT);
	                targetXYR[7][1] = (int)(yT-5*xT_w);
	                targetXYR[7][2] = (int)(xT_w*0.5);
	                
	                targetXYR[8][0] = (int)(xT_w*2+xT);
	                targetXYR[8][1] = (int)(yT-7*xT_w);
	                targetXYR[8][2] = (int)(xT_w*0.5);	
	                
	                targetXYR[9][0] = (int)(xT_w*2+xT);
	                targetXYR[9][1] = (int)(yT-9*xT_w);
	                targetXYR[9][2] = (int)(xT_w*0.5);
	                
	                targetXYR[10][0] = (int)(xT_w*2+xT);
	                targetXYR[10][1] = (int)(yT-xT_w);
	                targetXYR[10][2] = (int)(xT_w*0.5);
	                
	                targetXYR[11][0] = (int)(xT_w*2+xT);
	                targetXYR[11][1] = (int)(xT_w+yT);
	                targetXYR[11][2] = (int)(xT_w*0.5); 					         
			     
	            }else if(curPlayMode==playMode.dynamic_target){


	            	// One full-size circle 80 units above the ground point.
	            	targetCnt = 1;	      
	            	
		                targetXYR[0][0] = (int)xT;
		                targetXYR[0][1] = (int)(yT-80.0f*disDensity);
		                targetXYR[0][2] = (int)(xT_w);
	            }else if(curPlayMode==playMode.dynamic_target_5){

	            	// Five half-size circles around a point 80 units up, at (0,0), (0,+2),
	            	// (-2,+1), (-2,+3) and (+2,+3) in units of xT_w.
	            	targetCnt = 5;	    
	            	
	                int Bx = (int)xT;
	                int By = (int)(yT-80.0f*disDensity);
	            
	                targetXYR[0][0] = Bx;
	                targetXYR[0][1] = By;
	                targetXYR[0][2] = (int)(xT_w*0.5);
	                
	                targetXYR[1][0] = Bx;
	                targetXYR[1][1] = (int)(By+2*xT_w);
	                targetXYR[1][2] = (int)(xT_w*0.5);
	                
	                targetXYR[2][0] = (int)(Bx-2*xT_w);
	                targetXYR[2][1] = (int)(By+xT_w);
	                targetXYR[2][2] = (int)(xT_w*0.5);	
	                
	                targetXYR[3][0] = (int)(Bx-2*xT_w);
	                targetXYR[3][1] = (int)(By+3*xT_w);
	                targetXYR[3][2] = (int)(xT_w*0.5);
	                
	                targetXYR[4][0] = (int)(Bx+2*xT_w);
	                targetXYR[4][1] = (int)(By+3*xT_w);
	                targetXYR[4][2] = (int)(xT_w*0.5);

			   	   
	     
	            }else if(curPlayMode==playMode.standar_target){

	            	
	    	            	// Two full-size circles side by side, the second 80 units to the left.
	    	            	targetCnt = 2;	      
		            	
			                targetXYR[0][0] = (int)xT;
			                targetXYR[0][1] = (int)(yT-80.0f*disDensity);
			                targetXYR[0][2] = (int)(xT_w);
				     
			                targetXYR[1][0] = (int)(xT-80.0f*disDensity);
			                targetXYR[1][1] = (int)(yT-80.0f*disDensity);
			                targetXYR[1][2] = (int)(xT_w);
			               
	            }	            
	            // Layouts with more than two targets count from zero on every frame, so the count
	            // equals the number of targets hit so far.
	            if(targetCnt>2){
	            	targetHitCnt = 0;
	            }
			
	            	                 
			  // paintTarget is shared, so its colour is set just before each circle is drawn. In
			  // the one-target mode the red check lets a hit count only on the frame it turns
			  // green, once per approach.
			  for(int j=0;j<targetCnt;j++){ 
				  if(targetHit[j]==true){						
		              if(targetCnt>2){
		            	  paintTarget.setColor(0x8800FF00);
		            	  targetHitCnt = targetHitCnt +1;
		              }else{
		            	  
		            	  if(curPlayMode==playMode.dynamic_target){
		            		  
		            		  if(paintTarget.getColor()==0x88FF0000){
		            	          paintTarget.setColor(0x8800FF00);  
		                          targetHitCnt = targetHitCnt +1;		            		  
		            		  }
		            	  }else{
		            		  if(j==0){
                                 paintTarget.setColor(0x8800FF00);
 		            		     if(standar_t1_added==false){
			                         targetHitCnt = targetHitCnt +1;
			                         standar_t1_added = true;
 		            		     }
 		            	  
		            		  }else{
                                 paintTarget.setColor(0x8800FF00);
		            		     if(standar_t2_added==false){
			                         targetHitCnt = targetHitCnt +1;
			                         standar_t2_added = true;
		            		     }
 		            		  
		            		  }
		            	  }
		              } 
		    	}else{
		    		
		    		paintTarget.setColor(0x88FF0000);
		    		
		    	}	
			  	if(target_visible_flag==true){
			  		canvas.drawCircle(targetXYR[j][0], targetXYR[j][1], targetXYR[j][2], paintTarget);
			  	}
		    }          
		      
            if(curPlayMode==playMode.dynamic_target_5){
            	mission_status.setText(""+targetHitCnt+"/5");	        	  	  
	        }else if(curPlayMode==playMode.standar_target){
            	mission_status.setText(""+targetHitCnt+"/24");	        	            
	        }else{
            	mission_status.setText(""+targetHitCnt+"/12");	        	
	        }	                    
            
               float bhX,bhY;
               // The muzzle point, where a shot lands, is the top centre of the front view or the
               // top-left of the side view, a few units above the bitmap.
               if(curShootMode==shootMode.p99Front){
                   bhX =gunX+sBmp.getWidth()*0.5f;              
                   bhY =gunY-20*disDensity;  
               }else{
                   bhX =gunX;              
                   bhY =gunY-5*disDensity;                  	  
               }
				for(i=0;i<targetCnt;i++){
                   if(frontFire==true){
                    if(Math.sqrt((bhX-targetXYR[i][0])*(bhX-targetXYR[i][0])+(bhY-targetXYR[i][1])*(bhY-targetXYR[i][1]))<=(targetXYR[i][2])){
                    	  // The guard skips the frames before shootRunnable has decremented bCnt,
                    	  // when 12-bCnt-1 would be -1. Each circle that contains the muzzle point
                    	  // is marked hit, and the hole keeps the index of the last one.
                    	  if((12-bCnt-1)>=0){
                    	      bHit[12-bCnt-1]=true;
                    	      bHitXY[12-bCnt-1][0]=(int)(bhX-targetXYR[i][0]);
                    	      bHitXY[12-bCnt-1][1]=(int)(bhY-targetXYR[i][1]);
                    	      bHitXY[12-bCnt-1][2]=i;
                    	      targetHit[i]=true;
                    	  }	                  	                	
                    }
                  }

				}	
				

				// A miss is stored relative to target 0, so the hole moves with that target.
				if((frontFire==true)&&((12-bCnt-1)>=0)){
              	  if(bHit[12-bCnt-1]==false){
              	        bHitXY[12-bCnt-1][0]=(int)(bhX-targetXYR[0][0]);
              	        bHitXY[12-bCnt-1][1]=(int)(bhY-targetXYR[0][1]);
              	        bHitXY[12-bCnt-1][2]=0;
              	  }	 					
				}
				
				
				
	              // Holes are drawn at their stored offsets from the current target positions, so
	              // they follow the targets; dynamic_target_5 draws only holes that hit.
	              for(i=0;i<(12-bCnt);i++){
	            	  if(bHitXY[i][2]>=0){
	            		  if(curPlayMode==playMode.dynamic_target_5){
	            			  if(bHit[i]==true){
	    	                      canvas.drawCircle(targetXYR[bHitXY[i][2]][0]+bHitXY[i][0], targetXYR[bHitXY[i][2]][1]+bHitXY[i][1], 3.0f*disDensity, holePaint); 
	            			  }
	            		  }else{
	    	                  canvas.drawCircle(targetXYR[bHitXY[i][2]][0]+bHitXY[i][0], targetXYR[bHitXY[i][2]][1]+bHitXY[i][1], 3.0f*disDensity, holePaint); 	            			  
	            		  }  	            		  
	            	  }
	              }		
				
                // On a firing frame the flash bitmap and a hole at the muzzle point are drawn, and
                // the shell animation restarts at stage 1.
                if(frontFire==false){      
                    canvas.drawBitmap(sBmp, gunX, gunY, null);                    	
                }else{
                    switch(curShootMode){
                        case p99Front:                      
            			    canvas.drawBitmap(fireBmp, (int)(gunX-sBmp.getWidth()*0.1), gunY, null);            			        
            			    canvas.drawCircle((int)(gunX+sBmp.getWidth()*0.5), gunY-20*disDensity, 3.0f*disDensity, holePaint); 
            					bh_cnt = 1;	                        
                            	break;
                        case p99Side:

                        	    canvas.drawBitmap(fireBmp, gunX, gunY, null);

    			                canvas.drawCircle(gunX, (int)(gunY-5*disDensity), 3.0f*disDensity, holePaint); 
            					bh_cnt = 1;
            					
                            	break;
                        default:
                        	break;
                        }					
                }
                
                // Stage 1 draws the shell, smoke and muzzle smoke next to the gun and stage 2
                // draws the shell higher up; from stage 3 on nothing is drawn.
                if(bh_cnt==1){
                	
                    canvas.drawBitmap(p99BulletShell1, (int)(gunX+sBmp.getWidth()*0.6), gunY-10*disDensity, null);
                    canvas.drawBitmap(smokeBmp, (int)(gunX+sBmp.getWidth()*0.5), gunY-10*disDensity-smokeBmp.getHeight()/2, null);   
                    
                    if(curShootMode==shootMode.p99Front){
                        canvas.drawBitmap(fireSmokeBmp, (int)(gunX+fireSmokeBmp.getWidth()*0.45), (int)(gunY-fireSmokeBmp.getHeight()*0.45), null);  
                    }else{
                    	canvas.drawBitmap(fireSmokeBmp, (int)(gunX-fireSmokeBmp.getWidth()*0.62), (int)(gunY-fireSmokeBmp.getHeight()*0.47), null);                          
                    }                    
                    bh_cnt = bh_cnt+1;
                }else if(bh_cnt==2){
                    canvas.drawBitmap(p99BulletShell1, gunX+sBmp.getWidth(), gunY-100*disDensity, null);
					bh_cnt = bh_cnt+1;	
					
                }else if(bh_cnt==3){
                	
                	bh_cnt = bh_cnt+1;	
                }
  	
                int b1Ytmp=b1Y-yMove;

                // One icon per remaining round, filling from the centre-most slot outward.
                if(bCnt>=1){
                    canvas.drawBitmap(b1bmp, b1X, b1Ytmp, null);

                }	                        
            
                if(bCnt>=2){
                    canvas.drawBitmap(b1bmp, b2X, b1Ytmp, null);

                }
                if(bCnt>=3){
                    canvas.drawBitmap(b1bmp, b3X, b1Ytmp, null);

                }	                    
        		
        		if(bCnt>=4){
                    canvas.drawBitmap(b1bmp, b4X, b1Ytmp, null);

                }	
        		if(bCnt>=5){
                    canvas.drawBitmap(b1bmp, b5X, b1Ytmp, null);

                }         
        		
        		if(bCnt>=6){
                    canvas.drawBitmap(b1bmp, b6X, b1Ytmp, null);

                }	
        		if(bCnt>=7){
                    canvas.drawBitmap(b1bmp, b7X, b1Ytmp, null);

                }        
        		
        		if(bCnt>=8){
                    canvas.drawBitmap(b1bmp, b8X, b1Ytmp, null);

                }	
        		if(bCnt>=9){
                    canvas.drawBitmap(b1bmp, b9X, b1Ytmp, null);

                }       	 
        		
        		if(bCnt>=10){
                    canvas.drawBitmap(b1bmp, b10X, b1Ytmp, null);

                }	
        		if(bCnt>=11){
                    canvas.drawBitmap(b1bmp, b11X, b1Ytmp, null);

                }         
        		
        		if(bCnt>=12){
                    canvas.drawBitmap(b1bmp, b12X, b1Ytmp, null);

                }
        		
                // Only layouts with more than two targets end here, when the magazine is empty or
                // every target is hit; 9 hits from 12 shots gives a ratio of 75.
                if((bCnt<1&&targetCnt>2)||(targetHitCnt>=targetCnt&&targetCnt>2)){
	                pauseFlag = true;
	                
			        Intent intent = new Intent().setClass(ShootingMain3D.this, CustomDialogActivity.class);
			        intent.setAction(Intent.ACTION_GET_CONTENT);
			        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			        
			        intent.putExtra("pass_flag", "Y");
			        intent.putExtra("mission_status", mission_status.getText());
			        intent.putExtra("hit_ratio",hitRatioFormatter.format((targetHitCnt*100.0f)/fireCnt));
			        
                    startActivityForResult(intent,GAME_OVER_REQUEST_CODE);	 	        		
                		
                }          			  
                                
			}
	        
		}
		void clear(Canvas c){
		    Paint p = new Paint();
		    p.setARGB(255,0,0,0);
		    c.drawRect( new Rect(0,0,mViewMarkTarget.getWidth(),mViewMarkTarget.getHeight()),p);
		}
		protected void onAttachedToWindow() {
			mAnimate = true;
			super.onAttachedToWindow();
		}
		protected void onDetachedFromWindow() {
			mAnimate = false;
			super.onDetachedFromWindow();
		}
	}

	/**
	 * Keeps the latest accelerometer and magnetometer readings. Once both exist, it builds a
	 * rotation matrix, remaps the axes for the landscape device, converts the angles to degrees
	 * and updates mValues and driveBearing.
	 */
	@SuppressWarnings("deprecation")
	private final SensorEventListener sensorEventListener = new SensorEventListener() {		
		private float[] mGeomagnetic;
		private float[] mGravity;

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	
	 @Override
	 public void onSensorChanged(SensorEvent event) {
	   // Every sensor event requests a redraw. Nothing else here asks for one, so it
	   // sets the frame rate and therefore the speed of the approaching targets.
	   if(mViewMarkTarget!=null){	
	       mViewMarkTarget.invalidate();
	   }
	   // The event arrays are stored without copying; they are read only inside this callback.
	   if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
	     mGravity = event.values;

	   if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
	     mGeomagnetic = event.values;
	     if(mGravity!=null&&mGeomagnetic!=null){
	       float R[] = new float[16];
	       float I[] = new float[16];
	       float outR[] = new float[16];
	       float orientation[] = new float[3];
	       float values[]=new float[3];
	       boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
	       if( success ) {
	         // Remaps the axes before reading the angles so they match the landscape orientation
	         // set in onCreate.
	         SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_Z, SensorManager.AXIS_MINUS_X, outR);
	         SensorManager.getOrientation(outR, orientation);
	         // Bearing is turned from radians into 0..360, so -1.5708 gives -90 and then 270;
	         // pitch and roll keep their sign.
	         values[0] = (float) ((360.0+orientation[0]/3.1415926*180.0)%360.0);
	         values[1] = (float) (orientation[1]/3.1415926*180.0);
	         values[2] = (float) (orientation[2]/3.1415926*180.0);
	         mValues = values;

	         driveBearing = mValues[0];
	         
             // Without this first reference the targets would have no bearing or pitch to start
             // from until a mode button is used.
             if(camBearingFlag==false){
	             camBearingOrg = mValues[0];	
	             camBearing = mValues[0];	
	             camPitch = mValues[1];	
	             camBearingFlag = true;
             } 
	         

	       }
	     }
	  }
	};
	
    /**
     * Moves the gun 10 pixels left every 10 ms while the button is held, about 1000 pixels per
     * second, with no left limit.
     */
    private Runnable leftRunnable = new Runnable() {

		public void run() {
			while(isNeedLeft){

			   gunX -= 10;
		       try{
					Thread.sleep(10);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			}
		}
		
	};	
	
    private Runnable leftUpRunnable = new Runnable() {

		public void run() {
			while(isNeedLeftUp){
			   // Upward moves stop once the gun top rises above maxHeightPixels-sBmp_h+3 units and
			   // can overshoot by up to 10 pixels; with height 1080, sBmp_h 300 and disDensity 3
			   // the limit is 789, so 800 gives 790, then 780, then stops.
			   if(gunY>=maxHeightPixels-sBmp_h+3.0f*disDensity){
 			       gunX -= 10;
			       gunY -= 10;			       
			   }
		       try{
					Thread.sleep(10);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			}
		}
		
	};	
	
    /**
     * Moves down-left with no bound on either axis.
     */
    private Runnable leftDownRunnable = new Runnable() {

		public void run() {
			while(isNeedLeftDown){
 			       gunX -= 10;
			       gunY += 10;			       
		       try{
					Thread.sleep(10);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			}
		}
		
	};	
	
    private Runnable rightRunnable = new Runnable() {

		public void run() {
			while(isNeedRight){

				// The right limit is measured from the centre origin: with width 2340, density 3
				// and sBmp_w 300 it is 1170-600-150 = 420.
				if(gunX<=maxWidthPixels/2-200.0f*rawDensity-sBmp_w*0.5){
 			       gunX += 10;
				}
		       try{
					Thread.sleep(10);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			}
		}
		
	};	
	
    private Runnable rightUpRunnable = new Runnable() {

		public void run() {
			while(isNeedRightUp){

				// Both the upper and the right bound must hold, otherwise the gun stays put.
				if(gunY>=maxHeightPixels-sBmp_h+3.0f*disDensity){
	 				if(gunX<=maxWidthPixels/2-200.0f*rawDensity-sBmp_w*0.5){
	 			       gunX += 10;
					   gunY -= 10;			       
	 				}
			    }
		       try{
					Thread.sleep(10);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			}
		}
		
	};	
	
    private Runnable rightDownRunnable = new Runnable() {

		public void run() {
			while(isNeedRightDown){

					// Only the right bound applies, so the gun can move down without limit.
					if(gunX<=maxWidthPixels/2-200.0f*rawDensity-sBmp_w*0.5){

 			             gunX += 10;
 			             gunY += 10;
				    }

		       try{
					Thread.sleep(10);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			}
		}
		
	};		
	
    private Runnable upRunnable = new Runnable() {

		public void run() {
			while(isNeedUp){
			   // Uses the same upper bound as the diagonal moves.
			   if(gunY>=maxHeightPixels-sBmp_h+3.0f*disDensity){
			       gunY -= 10;
			   }
		       try{
					Thread.sleep(10);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			}
		}
		
	};
	
    private Runnable downRunnable = new Runnable() {

		public void run() {
			// Downward moves have no bound.
			while(isNeedDown){
 			   gunY += 10;
		       try{
					Thread.sleep(10);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			}
		}
		
	};

    /**
     * Fires one round if any remain. It sets frontFire for 150 ms so that the frames in that
     * window hit-test and draw the flash, kicks the gun down 30 pixels and back, vibrates, plays
     * the shot and counts it in fireCnt.
     */
    private Runnable shootRunnable = new Runnable() {

		public void run() {

			if(bCnt>=1){
				gunY += 30;
			    frontFire = true;
			    
			    mVibrator.vibrate(100);
			    bCnt = bCnt-1;
			    sound.playShortResource(R.raw.pistol_p99_h_n);
			    
			    fireCnt = fireCnt +1;
			    
			    try{
					Thread.sleep(150);
				}catch(InterruptedException e){
					e.printStackTrace();
				}    
				
			    gunY -= 30;
				frontFire=false; 
			
		       
		    try{
					Thread.sleep(50);
			}catch(InterruptedException e){
					e.printStackTrace();
			}			
			}
		}
	};
	
}
