/*
 * Callback contract with one method taking a URL and a total URL.
 */
package com.jalvonex.arena.ui.arena;

/**
 * Server Web页面数据交互接口
 */
public interface ArenasisFragmentWebInterface {

	void toTestSite(String url, String totalUrl);
	
}
