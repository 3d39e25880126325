/*
 * Adds a fixed array of fragments to one container in a single transaction, keeps that array, and
 * later shows one of its fragments while hiding the others. The other helpers show, hide or
 * replace a single fragment, with or without custom animations. None of them uses the kept array,
 * and each builds and commits its own transaction. addFragments must run before showFragment,
 * because showFragment loops over the kept array.
 */
package com.zenvibex.ogre.app.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * fragment父类 
 */
public abstract class FragmentActivity extends BaseActivity { 
	/** fragments */
	private Fragment mFragments[];
	/**
	 * 初始化Fragments
	 */
	protected void addFragments(int resView,Fragment[] fragments){
		// Keeps the array reference so showFragment can later walk the same fragments.
		this.mFragments = fragments;
		// Uses one transaction, so every fragment is added together in a single commit.
		FragmentTransaction transation = getFragmentManager().beginTransaction();
		// add all 
		for (int i = 0; i < mFragments.length; i++) { 
			//添加一个层的内容，还可以指定它的类型,和addtoBackStack()一起就可以后退显示了    
			transation.add(resView, mFragments[i], mFragments[i].getClass().getName());  
		}
		// commit schedules the transaction and does not run it at once.
		transation.commit(); 
	}
	/**
	 * 显示Fragment 
	 * @param fragment fragment to show, all others are hidden
	 */
	protected void showFragment(Fragment fragment){  
		FragmentTransaction transation = this.getFragmentManager().beginTransaction(); 
		// Example: with the stored fragments [A, B, C] and showFragment(B), A is hidden, B shown
		// and C hidden. A fragment not in the array leaves all three hidden.
		for (int i = 0; i < mFragments.length; i++) { 
			// Compares by reference, not equals, so only the exact stored instance counts as a
			// match.
			if( mFragments[i] == fragment )
				transation.show(mFragments[i]);
			else
				transation.hide(mFragments[i]);
		} 
		transation.commit();
	}
	/**
	 * 显示fragment，动画 
	 * @param showFragment
	 * @param inAnim
	 */
	protected void showFragmentWithAnimation(Fragment showFragment,int inAnim){
		FragmentTransaction transation = this.getFragmentManager().beginTransaction();
		// An exit animation of 0 means none, so only the entering animation plays.
		transation.setCustomAnimations(inAnim, 0);
		transation.show(showFragment);
		transation.commit();
	}
	/**
	 * 隐藏fragment，动画
	 * @param hideFragment
	 * @param outAnim
	 */
	protected void hideFragmentWithAnimation(Fragment hideFragment,int outAnim){
		FragmentTransaction transation = this.getFragmentManager().beginTransaction();
		// An enter animation of 0 means none, so only the exit animation plays.
		transation.setCustomAnimations(0, outAnim);
		transation.hide(hideFragment);
		transation.commit();
	}
	/**
	 * 显示fragment，进入和退出动画
	 * @param showFragment
	 * @param inAnim
	 * @param outAnim
	 */
	protected void showFragmentWithAnimation(Fragment showFragment,int inAnim,int outAnim){
		FragmentTransaction transation = this.getFragmentManager().beginTransaction();
		transation.setCustomAnimations(inAnim, outAnim);
		transation.show(showFragment);
		transation.commit();
	}
	/**
	 * replace
	 * @param fragmentContainer
	 * @param replaceFragment
	 * @param inAnim
	 * @param outAnim
	 */
	protected void replaceFragmentWithAnimation(int fragmentContainer, Fragment replaceFragment,int inAnim,int outAnim){
		FragmentTransaction transation = this.getFragmentManager().beginTransaction();
		transation.setCustomAnimations(inAnim, outAnim);
		//添加一个层的内容，还可以指定它的类型,和addtoBackStack()一起就可以后退显示了
		transation.replace(fragmentContainer, replaceFragment, replaceFragment.getClass().getName());
		transation.commit();
	}
	/**
	 * replace
	 * @param resView
	 * @param fragment
	 */
	protected void replaceFragment(int resView,Fragment fragment){
		FragmentTransaction transation = this.getFragmentManager().beginTransaction();
		//添加一个层的内容，还可以指定它的类型,和addtoBackStack()一起就可以后退显示了
		transation.replace(resView, fragment, fragment.getClass().getName());
		transation.commit();
	}
}
