/*
 * Subclasses supply their view through createView. Each LifeCycleComponent registered through
 * addComponent is told of resume, pause and destroy after the fragment's own handling, in the
 * order the components were added.
 */
package com.example.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Fragment base that builds its view in createView and passes its resume, pause and destroy on to
 * the components added to it.
 */
public abstract class CubeFragment extends Fragment implements IComponentContainer {

	/**
	 * Components are never removed. A component added twice hears every event twice, and one added
	 * after onResume hears nothing until the next pause.
	 */
	private ArrayList<LifeCycleComponent> mComponents = new ArrayList<LifeCycleComponent>();

	protected abstract View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return createView(inflater, container, savedInstanceState);
	}

	@Override
	public void addComponent(LifeCycleComponent component) {
		mComponents.add(component);
	}

	@Override
	public void onResume() {
		super.onResume();
		for (LifeCycleComponent component : mComponents) {
			component.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		for (LifeCycleComponent component : mComponents) {
			component.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		for (LifeCycleComponent component : mComponents) {
			component.onDestroy();
		}
	}
}
