/*
 * Callbacks that a container such as CubeFragment calls as it resumes, pauses and is destroyed.
 */
package com.example.fragment;

/**
 * A component that hears the lifecycle of the IComponentContainer it was added to.
 */
public interface LifeCycleComponent {

	void onResume();

	void onPause();

	void onDestroy();

}
