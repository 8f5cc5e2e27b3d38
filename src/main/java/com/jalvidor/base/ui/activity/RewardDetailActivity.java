/*
 * Shows two RewardDetailFragment pages, built with indexes 0 and 1, as tabs in a ViewPager and
 * opens on the tab passed in the launch intent.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.thirdpart.pager.TabPageIndicator;
import com.jalvidor.base.ui.fragment.RewardDetailFragment;
import com.jalvidor.ms.R;

import app.adapter.TabPagerAdapter;

import java.util.ArrayList;

public class RewardDetailActivity extends TitlebarActivity {
	private ViewPager viewPager = null;
	private TabPageIndicator tabIndicator = null;
	private ArrayList<RewardDetailFragment> fragments = new ArrayList<RewardDetailFragment>(2);
	private int tabIndex;

	public static void launch(Context context, int index) {
		Intent intent = new Intent(context, RewardDetailActivity.class);
		intent.putExtra("Index", index);
		// NEW_TASK lets this be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void initTabs() {
		RewardDetailFragment credit =RewardDetailFragment.newInstance(0);
		RewardDetailFragment coin = RewardDetailFragment.newInstance(1);
		fragments.add(credit);
		fragments.add(coin);
		
		String titles[] = {
			getString(R.string.title_credit),
			getString(R.string.title_coin)
		};
		
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), titles, null, fragments);
		viewPager = (ViewPager) findViewById(R.id.tab_pager);
		// With two pages, a limit of 2 keeps both fragments alive when switching tabs.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(adapter);
		tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		tabIndicator.setViewPager(viewPager);
		// Set last, after the adapter and indicator are in place, so the pager opens on the
		// requested tab.
		viewPager.setCurrentItem(tabIndex);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so its styles apply to the inflated layout.
		setTheme(R.style.StyledIndicators);
		setContentView(R.layout.activity_reward_detail);
		setTitle(R.string.my_reward_detail);
		Intent intent = getIntent();
		// A missing extra opens the first tab.
		tabIndex = intent.getIntExtra("Index", 0);
		initTabs();
	}
}
