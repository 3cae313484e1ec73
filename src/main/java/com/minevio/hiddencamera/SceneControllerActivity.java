/*
 * Hosts the app's screens as fragment scenes inside a ViewFlipper, slides between them, passes
 * lifecycle events to the scene on show, and runs the banner and interstitial ads through
 * AdManager. Scenes are built by reflection in the order given to initScenes, and that order is
 * also their flipper child index, which mCurrentSceneIndex tracks. On each switch the leaving
 * scene has its UI disabled and is hidden, while the entering scene's in-animation carries a
 * listener that re-enables its UI and calls onSceneAppear when the slide ends. While a scene's UI
 * is disabled its root layout swallows all touches.
 */
package com.minevio.hiddencamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class SceneControllerActivity extends ActionBarActivity {

	/**
	 * Both constants are negative so that setSceneFlipInAnim can tell them apart from a real scene
	 * index (0 or more) passed in the same parameter.
	 */
	private static final int FLIP_DIRECTION_NEXT = -1, FLIP_DIRECTION_PREV = -2;

	public ViewFlipper mSceneFlipper;

	public FragmentScene[] mSceneList;

	public int mCurrentSceneIndex;

	public boolean isDestroyed;

	public AdManager mAdLoader;

	/**
	 * Keyed by animation resource id, so only the ids loaded in initSceneFlipAnimations can be
	 * looked up.
	 */
	protected SparseArray<Animation> mFlipAnims;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_controller);
		mSceneFlipper = (ViewFlipper) findViewById(R.id.scene_flipper);
		// loadAd returns the same manager, so the chained result is safe to keep; the ads load
		// only when Google Play services report SUCCESS.
		mAdLoader = new AdManager(true).loadAd(this, R.id.down_ad_banner);
		// The class order fixes each scene's index: the start scene is index 0, which
		// onBackPressed treats as the exit point.
		initScenes(R.id.scene_flipper, FragmentStartScene.class, FragmentGameScene.class);
		initSceneFlipAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
	}

	private void initScenes(int container, Class<?>... scenes) {
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		mSceneList = new FragmentScene[scenes.length];
		for (int i = 0; i < scenes.length; i++) {
			// A recreated activity gets its scenes back from the fragment manager, already added.
			mSceneList[i] = (FragmentScene) getSupportFragmentManager().findFragmentByTag("Scene_" + i);
			if (mSceneList[i] != null)
				continue;
			try {
				// getConstructor finds only a public no-argument constructor; if reflection fails
				// the trace is printed, the slot stays null and the loop goes on.
				Constructor<?> cons = scenes[i].getConstructor();
				FragmentScene scene = (FragmentScene) cons.newInstance();
				mSceneList[i] = scene;
				// The "Scene_" + i tag is what findFragmentByTag uses to recover this scene after
				// recreation.
				trans.add(container, scene, "Scene_" + i);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		trans.commit();
	}

	private void initSceneFlipAnimations(int... animIds) {
		mFlipAnims = new SparseArray<Animation>();
		for (int animId : animIds) {
			Animation anim = AnimationUtils.loadAnimation(this, animId);
			mFlipAnims.append(animId, anim);
		}
	}

	/**
	 * The shared Animation gets the target scene's listener, so when the slide ends that scene,
	 * not the old one, enables its UI. Example: with two scenes and current index 1,
	 * FLIP_DIRECTION_NEXT links scene 0.
	 */
	public void setSceneFlipInAnim(int animId, int flipDirection) {
		Animation anim = mFlipAnims.get(animId);
		switch (flipDirection) {
			case FLIP_DIRECTION_PREV:
				mSceneList[getPreviousSceneIndex()].linkSceneAnimation(anim);
				break;
			case FLIP_DIRECTION_NEXT:
				mSceneList[getNextSceneIndex()].linkSceneAnimation(anim);
				break;
			default:
				mSceneList[flipDirection].linkSceneAnimation(anim);
				break;
		}
		mSceneFlipper.setInAnimation(anim);
	}

	public void setSceneFlipOutAnim(int animId) {
		mSceneFlipper.setOutAnimation(mFlipAnims.get(animId));
	}

	/**
	 * Animations are set before setDisplayedChild so the flipper uses them for this change; the
	 * old scene's UI stays disabled and the new one's until the in-animation ends.
	 */
	public void showNextScene() {
		setSceneFlipInAnim(R.anim.slide_in_right, FLIP_DIRECTION_NEXT);
		setSceneFlipOutAnim(R.anim.slide_out_left);
		mSceneList[mCurrentSceneIndex].disableUi();
		mSceneList[mCurrentSceneIndex].onSceneHide(false);
		int nextScene = getNextSceneIndex();
		mSceneFlipper.setDisplayedChild(nextScene);
		// The index is read back from the flipper so it matches the child actually shown.
		mCurrentSceneIndex = mSceneFlipper.getDisplayedChild();
		mSceneList[mCurrentSceneIndex].onSceneShow(false);
	}

	public void showPreviousScene() {
		setSceneFlipInAnim(R.anim.slide_in_left, FLIP_DIRECTION_PREV);
		setSceneFlipOutAnim(R.anim.slide_out_right);
		mSceneList[mCurrentSceneIndex].disableUi();
		mSceneList[mCurrentSceneIndex].onSceneHide(false);
		int prevScene = getPreviousSceneIndex();
		mSceneFlipper.setDisplayedChild(prevScene);
		mCurrentSceneIndex = mSceneFlipper.getDisplayedChild();
		mSceneList[mCurrentSceneIndex].onSceneShow(false);
	}

	public void showSceneByIndex(int sceneIndex) {
		int inAnimId, outAnimId;
		// A lower target slides in from the left; an equal or higher one slides in from the right.
		if (mCurrentSceneIndex > sceneIndex) {
			inAnimId = R.anim.slide_in_left;
			outAnimId = R.anim.slide_out_right;
		} else {
			inAnimId = R.anim.slide_in_right;
			outAnimId = R.anim.slide_out_left;
		}
		setSceneFlipInAnim(inAnimId, sceneIndex);
		setSceneFlipOutAnim(outAnimId);
		mSceneList[mCurrentSceneIndex].disableUi();
		mSceneList[mCurrentSceneIndex].onSceneHide(false);
		mSceneFlipper.setDisplayedChild(sceneIndex);
		mCurrentSceneIndex = mSceneFlipper.getDisplayedChild();
		mSceneList[mCurrentSceneIndex].onSceneShow(false);
	}

	/**
	 * Wraps around: with two scenes, next from 1 is 0, and previous from 0 is 1.
	 */
	private int getNextSceneIndex() {
		return mCurrentSceneIndex != mSceneList.length - 1 ? mCurrentSceneIndex + 1 : 0;
	}

	private int getPreviousSceneIndex() {
		return mCurrentSceneIndex != 0 ? mCurrentSceneIndex - 1 : mSceneList.length - 1;
	}

	@Override
	public void onPause() {
		super.onPause();
		// isPausing is true here, letting the scene tell an app pause apart from a scene switch.
		mSceneList[mCurrentSceneIndex].disableUi();
		mSceneList[mCurrentSceneIndex].onSceneHide(true);
		mAdLoader.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// No flip animation runs on resume, so the UI is enabled and onSceneAppear called directly
		// instead of through the animation listener.
		mSceneList[mCurrentSceneIndex].onSceneShow(true);
		mSceneList[mCurrentSceneIndex].enableUi();
		mSceneList[mCurrentSceneIndex].onSceneAppear();
		mAdLoader.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroyed = true;
		mAdLoader.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// A scene that returns true has consumed the back press and nothing else happens.
		if (!mSceneList[mCurrentSceneIndex].onBackPressed()) {
			switch (mCurrentSceneIndex) {
				case 0:

					super.onBackPressed();
					break;
				default:
					showPreviousScene();
					// Shown only after stepping back from a scene other than the first, and only
					// if an interstitial has finished loading.
					mAdLoader.showInterstitial();
					break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key so no options menu opens.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static abstract class FragmentScene extends Fragment {

		protected SceneControllerActivity mActivity;

		private boolean isUiEnabled;

		private Animation.AnimationListener mInAnimListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Detaches itself so the shared Animation stops calling back into this scene.
				animation.setAnimationListener(null);
				enableUi();
				onSceneAppear();
			}
		};

		public boolean isUiEnabled() {
			return isUiEnabled;
		}

		public void enableUi() {
			isUiEnabled = true;
		}

		public void disableUi() {
			isUiEnabled = false;
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			mActivity = (SceneControllerActivity) activity;
		}

		@Override
		public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			SceneControllerRootLayout root = new SceneControllerRootLayout(mActivity);
			createSceneUi(inflater, root, savedInstanceState);
			return root;
		}

		@Override
		public void onViewCreated(final View v, Bundle state) {
			final ViewTreeObserver vto = v.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					// Global layout can fire before the view has a size; waiting for a nonzero
					// width and height, then removing the listener, makes onLayoutInflated run
					// once with real measures.
					if (0 < v.getWidth() && 0 < v.getHeight()) {
						// The listener removal method was renamed in API 16, so older versions
						// need the deprecated name.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						} else {
							v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
						onLayoutInflated();
					}
				}
			});
		}

		@Override
		public void onDetach() {
			super.onDetach();
			mActivity = null;
		}

		public void onLayoutInflated() {

		}

		public void onSceneShow(boolean isResuming) {

		}

		public void onSceneHide(boolean isPausing) {

		}

		public void onSceneAppear() {

		}

		public abstract void createSceneUi(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

		public void linkSceneAnimation(Animation anim) {
			anim.setAnimationListener(mInAnimListener);
		}

		public boolean onBackPressed() {
			return false;
		}

		public float getDimen(int dimenId) {
			return getResources().getDimension(dimenId);
		}

		/**
		 * Returns null while the scene has no view, before creation or after it is destroyed.
		 */
		public View findViewById(int viewId) {
			return getView() != null ? getView().findViewById(viewId) : null;
		}

		protected final class SceneControllerRootLayout extends RelativeLayout {

			public SceneControllerRootLayout(Context context) {
				super(context);
				setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}

			@Override
			public boolean onInterceptTouchEvent(MotionEvent event) {
				// Returning true while the UI is disabled intercepts every touch, so no child view
				// gets input during a scene change or pause.
				return !isUiEnabled;
			}
		}
	}
}
