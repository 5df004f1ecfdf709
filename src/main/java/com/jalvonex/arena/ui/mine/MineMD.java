/*
 * Shows the user's bean bill history as a paged list with pull-to-refresh and load-more. onCreate
 * builds the list and calls loadData(0); pulling down calls loadData(1), and load-more advances
 * pageCurr and calls loadData(2). loadData posts pageindex and pagesize to UrlConfig.USER_BILL; a
 * success status sends the result array to handleSuccess, any other status goes to handleFail, and
 * the parsed paths end in setLoadFinish. pageCurr is shared: first load and refresh reset it to 1,
 * and a failed load-more takes it back one page.
 */
package com.jalvonex.arena.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.R;
import com.jalvonex.arena.adapter.MineMDAdapter;
import com.jalvonex.arena.bean.UserBillBean;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.LogUtil;
import com.jalvonex.arena.utils.TimeUtils;
import com.jalvonex.arena.view.TitleView;
import com.jalvonex.arena.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineMD extends ActivitySupport implements XListView.IXListViewListener{
	private MineMDAdapter myAdapter;
	private TitleView titleView; 
	private int pageCurr;
	private XListView listView;
	/**
	 * Used both as the requested page size and as the test in handleSuccess: a full page of 20
	 * keeps load-more on, while a shorter page turns it off.
	 */
	private int PAGE_SIZE = 20 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mine_md_activity);
		
		initView();
		
		loadData( 0 );
	}
	
	private void initView(){
		titleView = (TitleView) findViewById( R.id.title_view );
		titleView.initTitleNoRight( R.string.mine_beans );
		
		titleView.initTitleClick( goBackEvent, null  );
		
		listView = (XListView) findViewById( R.id.md_list );
		listView.setPullLoadEnable( true );
		listView.setPullRefreshEnable( true );
		listView.setXListViewListener( this );
		listView.setNeedHeaderRefresh();
		
		myAdapter = new MineMDAdapter( this );
		listView.setAdapter( myAdapter );
	}
	
	// initType: 0 first load, 1 pull to refresh, 2 load more
	public void loadData( final int initType ){
		// Only the first load shows the loading dialog; refresh and load-more rely on the list's
		// own header and footer.
		if( initType == 0 ){
			showLoadingView( this, "加载数据中" );
		}
		if( initType < 2 ) pageCurr = 1 ;
		
		// Offline, a load-more undoes its page increment and no request is sent.
		if( !hasInternetConnected() ){
			if( initType == 2 ) pageCurr-- ;
			showNetWorkErrorConfirmDialog( MineMD.class.getName() );
		}else{
			HttpUtils httpUtils = HttpUtils.getInstance();
			RequestParams params = new RequestParams();
			params.addBodyParameter( "pageindex", "" + pageCurr );
			params.addBodyParameter( "pagesize", "" + PAGE_SIZE );
			httpUtils.send( HttpRequest.HttpMethod.POST, UrlConfig.USER_BILL, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					// When validateSession returns false, the callback stops here without parsing
					// or calling setLoadFinish.
					if(validateSession(result) ){
						try {
							JSONObject ob = new JSONObject(result);
							String status = ob.getString("status");
							// Only status "11-001" counts as success; any other status is shown as
							// a mapped error message.
							if( "11-001".equals( status ) ){
								JSONArray jsonArr = ob.getJSONArray("result"); 
								handleSuccess( jsonArr , initType );
								setLoadFinish(initType);
							}else{
								if( initType == 2 ) pageCurr-- ;
								handleFail( status );
								setLoadFinish(initType);
							}
						} catch (JSONException e) {
							if( initType == 2 ) pageCurr-- ;
							showNetWorkErrorConfirmDialog( MineMD.class.getName() );
							setLoadFinish(initType);
						}
					 }
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					LogUtil.i("ting", "联网失败"+msg);
					if( initType == 2 ) pageCurr-- ;
					showNetWorkErrorConfirmDialog( MineMD.class.getName() );
					setLoadFinish(initType);
				}
			});
		}	
	}
	
	/**
	 * Elements that fail to parse are skipped, so the list can be shorter than the array; 20
	 * entries with one bad gives 19, which turns load-more off.
	 */
	public void handleSuccess( JSONArray jsonArr , int inittype ){
		super.hideLoadingView();
		List<UserBillBean> jsonList = new ArrayList<UserBillBean>();
		JSONObject jb;
		for( int i = 0; i < jsonArr.length();i++ ){
			jb = new JSONObject();
			try {
				 jb = jsonArr.getJSONObject(i);
				 UserBillBean bean = new UserBillBean();
				 bean.P_addbean = jb.getInt("addbean");
				 bean.P_billname = jb.getString("billname");
				 bean.P_leavebean = jb.getInt("leavebean");
				 bean.P_time = jb.getString("time");
				 jsonList.add( bean );
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// First load and refresh replace the rows, and load-more appends; an empty result turns
		// load-more off and keeps the existing rows.
		if( jsonList != null && jsonList.size() > 0 ){
			if( inittype == 0 || inittype == 1 ){
				myAdapter.refreshList( jsonList );
			}else{ 
				myAdapter.addList( jsonList );
			} 
			if( jsonList.size() >= PAGE_SIZE ){
				listView.setPullLoadEnable( true );
			}else{
				listView.setPullLoadEnable( false );
			}
		}else{
			listView.setPullLoadEnable( false );
			if( inittype != 0 && inittype != 1 ){
				CustomToast.showToast(this, "没有更多数据", Toast.LENGTH_SHORT);
			}else{
				CustomToast.showToast(this, "没有数据", Toast.LENGTH_SHORT);
			}
		}
	}
	
	/**
	 * Hides the loading view and shows the message ErrorCode2Msg maps from the status.
	 */
	public void handleFail( String status ){ 
		super.hideLoadingView();
		super.showToast( ErrorCode2Msg.getDefaultError( status ) ); 
	} 
	
	@Override
	public void onRefresh() {
		loadData( 1 );
	}

	@Override
	public void onLoadMore() {
		// The page number is advanced before the request. A failed load-more rolls it
		// back, so the next attempt asks for the same page again.
		pageCurr++;
		loadData( 2 );
	}
	
	/**
	 * Types 0 and 1 stop the header refresh and stamp the refresh time, and type 2 stops the
	 * footer's load-more.
	 */
	public void setLoadFinish( int inittype ){
		if( inittype < 2 ){
			if( listView != null ){
				listView.stopRefresh();
				listView.setRefreshTime( TimeUtils.dateToString( new Date() , "yyyy-MM-dd HH:mm:ss" ));
			}
		}else{
			if( listView != null ) listView.stopLoadMore();
		}
	}
	
	private View.OnClickListener goBackEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	
	
}
