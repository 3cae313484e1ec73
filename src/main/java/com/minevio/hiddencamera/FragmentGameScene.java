package com.minevio.hiddencamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scene 1: the scanner, with the number of bugs it has found.
 */
public class FragmentGameScene extends SceneControllerActivity.FragmentScene implements ScannerView.RadarCallbackListener {

	private ScannerView mScanner;

	private TextView mBugCount;

	@Override
	public void createSceneUi(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflater.inflate(R.layout.scene_game, container, true);
		mScanner = (ScannerView) container.findViewById(R.id.scanner);
		mBugCount = (TextView) container.findViewById(R.id.bug_count);
		mScanner.setListener(this);
		onObjectNumberChange(0);
	}

	@Override
	public void onObjectNumberChange(int number) {
		mBugCount.setText(getString(R.string.bugs_found, number));
	}

	@Override
	public void onSceneAppear() {
		mScanner.start();
	}

	@Override
	public void onSceneHide(boolean isPausing) {
		mScanner.stop();
		// Leaving for another scene clears what was found; a pause keeps it.
		if (!isPausing)
			mScanner.reset();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mScanner.recycle();
	}
}
