/*
 * Shows a pager of focus news with one radio button per page as its indicator, and keeps the two
 * in step by using page indexes as button ids. The pager and radio group are looked up in
 * onAttachedToWindow, so setFocusList, which builds the adapter and indicators, must run after
 * attachment. A held load task is cancelled on detach. A clicked item opens through
 * NewsListFragment2.
 */
package com.tallania.news.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tallania.news.adapter.FocusPagerAdapter;
import com.tallania.news.adapter.OnNewsClickListener;
import com.tallania.news.fragment.NewsListFragment2;
import com.tallania.news.luan.R;
import com.tallania.news.model.News;
import com.tallania.news.util.HttpCallback;
import com.tallania.news.util.HttpRequestTask;

import java.util.ArrayList;

/**
 * 焦点图片新闻列表
 *
 */
public class FocusListView extends FrameLayout implements ViewPager.OnPageChangeListener,
		RadioGroup.OnCheckedChangeListener, OnNewsClickListener, HttpCallback
{
	private HttpRequestTask loadTask;
	private ViewPager pager;
	private RadioGroup radioGroup;
	private FocusPagerAdapter adapter;

	/**
	 * @see FrameLayout#FrameLayout(Context)
	 */
	public FocusListView( Context context )
	{
		super( context );
	}

	/**
	 * @see FrameLayout#FrameLayout(Context, AttributeSet)
	 */
	public FocusListView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	/**
	 * @see FrameLayout#FrameLayout(Context, AttributeSet, int)
	 */
	public FocusListView( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
	}

	/**
	 * 创建指示按钮
	 *
	 * @return 按钮
	 */
	private RadioButton createRadioButton()
	{
		RadioButton radioButton = new RadioButton( getContext() );
		// Each indicator is 20 by 16 pixels and drawn with the radio button selector.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( 20, 16 );
		radioButton.setLayoutParams( params );
		radioButton.setButtonDrawable( R.drawable.radio_button_selector );

		return radioButton;
	}

	/**
	 * 初始化指示按钮
	 * 
	 * @param list 新闻列表
	 */
	private void buildIndicators( ArrayList<News> list )
	{
		RadioGroup radioGroup = this.radioGroup;
		// Old indicators are removed first, so a second call replaces them instead of appending.
		radioGroup.removeAllViews();

		int size = list.size();
		for ( int i = 0 ; i < size ; i++ ) {
			// 按钮控件
			RadioButton radioButton = createRadioButton();
			// The id equals the page index, which onCheckedChanged and onPageSelected both rely
			// on. The first button starts checked to match page 0.
			radioButton.setId( i );
			radioGroup.addView( radioButton );

			if ( i == 0 ) {
				radioButton.setChecked( true );
			}
		}
	}

	/**
	 * 列表是否正在加载
	 *
	 * @return 是否正在加载
	 */
	private synchronized boolean isLoading()
	{
		// A load counts as running exactly while loadTask is non-null. Both accessors lock on this
		// view.
		return loadTask != null;
	}

	/**
	 * 设置是否正在加载
	 *
	 * @param loading 是否正在加载
	 */
	private synchronized void setLoading( boolean loading )
	{
		// Passing true changes nothing; only false clears the task.
		if ( !loading ) {
			loadTask = null;
		}
	}

	@Override
	public void onNewsClick( News news )
	{
		// The context must be a FragmentActivity, or this cast throws ClassCastException.
		NewsListFragment2.openNews( (android.support.v4.app.FragmentActivity) getContext(), news );
	}

	@Override
	public void onResult( String requestUrl, String response, int resultState )
	{
		// Any result, whatever its state, only clears the held task.
		setLoading( false );

	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// 取得对象引用
		pager = (ViewPager) findViewById( R.id.image_pager );
		pager.setOnPageChangeListener( this );
		radioGroup = (RadioGroup) findViewById( R.id.radio_group );
		radioGroup.setOnCheckedChangeListener( this );
	}

	@Override
	public void onCheckedChanged( RadioGroup radioGroup, int checkId )
	{
		// When a page selection checks a button, this runs again and asks the pager to move to the
		// page it is already on.
		pager.setCurrentItem( checkId, true );
	}

	@Override
	protected void onDetachedFromWindow()
	{
		if ( isLoading() ) {
			// The task is cancelled with interruption allowed, and the reference is cleared before
			// the superclass detaches.
			loadTask.cancel( true );
			setLoading( false );
		}

		super.onDetachedFromWindow();
	}

	@Override
	public void onPageScrollStateChanged( int state )
	{

	}

	@Override
	public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
	{

	}

	@Override
	public void onPageSelected( int position )
	{
		radioGroup.check( position );
	}

	/**
	 * 设置焦点图片列表
	 *
	 * @param list 焦点图列表
	 */
	public void setFocusList( ArrayList<News> list )
	{
		// 初始化适配器
		Context context = getContext();
		if ( context != null ) {
			// An empty list leaves the current adapter and indicators as they were.
			if ( list.size() > 0 ) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				adapter = new FocusPagerAdapter( list, inflater, this );

				pager.setAdapter( adapter );

				buildIndicators( list );
			}
		}
	}
}
