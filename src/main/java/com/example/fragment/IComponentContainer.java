/*
 * Contract for containers that accept LifeCycleComponent instances through addComponent.
 */
package com.example.fragment;

/**
 * 
 * 组件容器接口 
 * 
 */
public interface IComponentContainer {

    void addComponent(LifeCycleComponent component);

}
