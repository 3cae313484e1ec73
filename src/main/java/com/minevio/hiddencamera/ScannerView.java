package com.minevio.hiddencamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Random;

/**
 * A custom radar built with 4 bugs that "appear" randomly on a scanner that moves or stops depending on the state(boolean started) ...
 */
public class ScannerView extends View {

	/**
	 * initObject gives each bug a lifespan drawn uniformly from 1000 to 1600 frames inclusive.
	 */
	public static final int LIFE_FRAMES_MIN = 1000;

	public static final int LIFE_FRAMES_MAX = 1600;

	/**
	 * Fading from 255 at 1.46 per draw takes 175 draws, since 255 / 1.46 ≈ 174.7.
	 */
	public static final float ALPHA_DEC = 1.46f;

	public static final int MAX_OBJECT_NUMBER = 4;

	private RadarObject mScanner;

	private RadarObject[] mObjects;

	private float mScale;

	private int mMapHeight, mMapWidth;

	private int mMapTopIndent, maxObjX, maxObjY;

	private Bitmap[] mObjImages;

	private final ArrayList<RadarObject> mDetected = new ArrayList<RadarObject>();

	private Random mRandom = new Random();

	private Paint mPaint = new Paint();

	public boolean started;

	private ObjectAnimator radarTranslator; // Animates the scanner's left position

	private RadarCallbackListener mListener;

	private final float resize = 0.2f;

	private boolean inflated; // Determine if the ScannerView was inflated

	public ScannerView(Context context) {
		super(context);
		mPaint.setColor(Color.WHITE);
		mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	}

	public ScannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.WHITE);
		mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	}

	public ScannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint.setColor(Color.WHITE);
		mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	}

	public void setListener(RadarCallbackListener listener) {
		mListener = listener;
	}

	public void reset() {
		// Needs the view to have been laid out first, or mScanner is still null; moving to 0 also
		// runs detection at that position.
		mScanner.setLeft(0);
		for (int i = 0; i < mObjects.length; i++)
			mObjects[i].onObjDisappeared();
	}

	public void recycle() {
		mDetected.clear();
		if (mObjImages != null)
			for (int i = 0; i < mObjImages.length; i++)
				mObjImages[i].recycle();
	}

	public void start() {
		started = true;
		if (radarTranslator != null)
			radarTranslator.start();
	}

	public void stop() {
		started = false;
		if (radarTranslator != null)
			radarTranslator.cancel();
	}

	/**
	 * Identifies when the view has been inflated. ...
	 */
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (0 < (r - l) && 0 < (b - t)) {
			// Sizes, images and objects are built once, on the first layout with a nonzero size;
			// later layouts keep them.
			if (!inflated) {
				onViewInflated();
			}
		}
	}

	/**
	 * Called when the view has been inflated
	 */
	private void onViewInflated() {
		inflated = true;
		mMapHeight = getHeight();
		mMapWidth = getWidth(); // Map measures & position identification . . .
		// The top indent is 6% of the height, e.g. 60 px for a 1000 px tall view.
		mMapTopIndent = Math.round(mMapHeight * 0.06f);
		// For example, a 1080 px wide view gives 1.5.
		mScale = mMapWidth / 720.0f; // Scales all images relative to a 720 px wide screen
		// loadImages must run first, because the RadarObject constructors read bitmap sizes from
		// mObjImages.
		loadImages();
		initRadarObjects();
	}

	public void loadImages() {
		mObjImages = new Bitmap[2];
		Bitmap source = BitmapFactory.decodeResource(getResources(), R.drawable.bug);
		float wf = source.getWidth(); // Image measures,
		wf *= mScale;
		// The bug gets an extra 0.2 factor: a 200 px bug on a 1080 px view becomes 200 × 1.5 × 0.2
		// = 60 px.
		wf *= resize; // Shrink the bug images further
		float hf = source.getHeight();
		hf *= mScale;
		hf *= resize;
		int w = Math.round(wf);
		int h = Math.round(hf);
		Bitmap scaled = Bitmap.createScaledBitmap(source, w, h, true);
		mObjImages[0] = scaled;
		// createScaledBitmap can return the source itself when the size is unchanged, and
		// recycling it then would free the stored image.
		if (source != scaled)
			source.recycle();
		source = BitmapFactory.decodeResource(getResources(), R.drawable.radar_scanner);
		wf = source.getWidth();
		wf *= mScale;
		// The scanner's width is scaled, but its height keeps the source size.
		hf = source.getHeight();
		w = Math.round(wf);
		h = Math.round(hf);
		scaled = Bitmap.createScaledBitmap(source, w, h, true);
		mObjImages[1] = scaled;
		if (source != scaled)
			source.recycle();
		// Both bounds are passed to Random.nextInt, so they must be positive; a bug larger than
		// the view below the top indent makes it throw.
		maxObjX = mMapWidth - mObjImages[0].getWidth();
		maxObjY = mMapHeight - mMapTopIndent - mObjImages[0].getHeight(); // Objects X,Y configuration to make the maximum possible display
	}

	/**
	 * Initialize radar, call this method from the inflate callback !
	 */
	private void initRadarObjects() {
		mScanner = new RadarObject(1, true);
		// The "left" property drives setLeft by reflection. The three keyframes sweep to the right
		// edge and back to 1 within each 4 s cycle.
		radarTranslator = ObjectAnimator.ofInt(mScanner, "left", 0, mMapWidth - mScanner.width, 1);
		radarTranslator.setDuration(4000);
		radarTranslator.setInterpolator(new LinearInterpolator());
		radarTranslator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationCancel(Animator animation) {
				radarTranslator.setRepeatCount(0);
			}

			@Override
			public void onAnimationStart(Animator animation) {
				// Looping is switched on each time the sweep starts and switched off again on
				// cancel.
				radarTranslator.setRepeatCount(ObjectAnimator.INFINITE);

			}
		});
		mObjects = new RadarObject[MAX_OBJECT_NUMBER];
		for (int i = 0; i < mObjects.length; i++) {
			mObjects[i] = new RadarObject(0);
			mObjects[i].initObject(getRandomX(), getRandomY());
		}
	}

	private void updateObjects() {
		for (int i = 0; i < mObjects.length; i++) {
			if (0 == mObjects[i].alpha) {
				mObjects[i].isDetected = false;
				mObjects[i].initObject(getRandomX(), getRandomY());
			}
		}
	}

	private int getRandomX() {
		return mRandom.nextInt(maxObjX);
	}

	private int getRandomY() {
		// y ranges from mMapTopIndent to mMapTopIndent + maxObjY - 1.
		return mMapTopIndent + mRandom.nextInt(maxObjY);
	}

	public void onScannerHit() {
	}

	private class RadarObject {
		boolean isDetected, isScanner;
		int imgI, left, top, right, bot, width, height, pivotX, pivotY; // Positioning
		float alpha; // Objects disappearance computation
		int lifeFrames;


		public RadarObject(int imageI) {
			imgI = imageI;
			width = mObjImages[imgI].getWidth();
			height = mObjImages[imgI].getHeight();
			isScanner = false;
		}

		public RadarObject(int imageI, boolean isScanner) {
			this.imgI = imageI;
			this.isScanner = isScanner;
			this.width = mObjImages[imgI].getWidth();
			this.height = mObjImages[imgI].getHeight();
			// The scanner starts fully opaque. Bugs start at alpha 0 and are not drawn until they
			// are detected.
			alpha = 255;
			initObject(0, 0);
		}

		public void initObject(int x, int y) {
			left = x;
			top = y;
			right = left + width;
			bot = top + height;
			// Detection uses the centre, e.g. left 100 with width 60 gives pivotX 130.
			pivotX = (int) (left + width / 2f);
			pivotY = (int) (top + height / 2f); // Setting the center of the bug.
			if (!isScanner)
				lifeFrames = LIFE_FRAMES_MIN + mRandom.nextInt(LIFE_FRAMES_MAX - LIFE_FRAMES_MIN + 1);
		}

		public void onObjDetected() {
			isDetected = true;
			alpha = 255;
			mDetected.add(this); // Add the bug to the detected ones list

			dispatchOnObjectNumberChange();
		}

		public void onObjDisappeared() {
			isDetected = false;
			alpha = 0;
			// While lifeFrames is still positive, the bug keeps its spot and can be detected again
			// on the next pass.
			if (0 >= lifeFrames) // Relocate once the object's life has run out
				initObject(getRandomX(), getRandomY());
			// It is removed before dispatching so the listener receives the updated count.
			mDetected.remove(this);
			dispatchOnObjectNumberChange();
		}

		private void dispatchOnObjectNumberChange() {
			if (mListener != null)
				mListener.onObjectNumberChange(mDetected.size());
		}

		public void setLeft(int translateX) {
			left = translateX;
			right = left + width;
			checkDetection();
			invalidate(); // Moves the Scanner, checks if Scanner detected an object and redraws the view
		}

		public void checkDetection() {
			for (RadarObject obj : mObjects) {
				// Only the bug's horizontal centre is compared, inclusive at both edges; vertical
				// position is ignored.
				if (obj.pivotX >= left && obj.pivotX <= right) {
					if (!obj.isDetected) {
						obj.onObjDetected();
					}
				}
			}
		}

		public void decAlpha() {
			// Only detected bugs fade, and the scanner never fades.
			if (alpha > 0 && !isScanner && isDetected) {
				alpha -= ALPHA_DEC;
				if (0 >= alpha)
					onObjDisappeared();
			}
		}

		public void update() {
			if (0 < lifeFrames)
				lifeFrames--;
		}

		public void draw(Canvas canvas) {
			decAlpha();
			// The paint is shared, so onDraw resets its alpha to 255 after every frame.
			mPaint.setAlpha(Math.round(alpha));
			canvas.drawBitmap(mObjImages[imgI], left, top, mPaint);
		}
	}


	@Override
	public void onDraw(Canvas canvas) {
		for (RadarObject obj : mObjects) {
			obj.update();
			// Bugs at alpha 0 are skipped but still age through update().
			if (obj.alpha != 0)
				obj.draw(canvas);
		}
		// Drawn last so the scanner sits on top of the bugs.
		mScanner.draw(canvas); // Draw the radar itself
		mPaint.setAlpha(255);
	}

	public interface RadarCallbackListener {
		void onObjectNumberChange(int number);
	}

}
