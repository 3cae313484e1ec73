/*
 * Inflates the start layout into the scene's container and wires its button to the activity's
 * next-scene step, which from scene 0 leads to the scanner.
 */
package com.minevio.hiddencamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Scene 0: a button that leads to the scanner.
 */
public class FragmentStartScene extends SceneControllerActivity.FragmentScene {

	@Override
	public void createSceneUi(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Attaching to the container is what lets findViewById on the container find the button.
		inflater.inflate(R.layout.scene_start, container, true);
		container.findViewById(R.id.start_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.showNextScene();
			}
		});
	}
}
