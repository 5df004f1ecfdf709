/*
 * Backs the saved-account drop-down on the login screen. getView fills each row with a user id and
 * wires its delete button. A delete removes the account through the manager and from the list the
 * caller passed in, then redraws the rows. The caller also owns the popup and both input fields,
 * and all of them are changed in place.
 */
package com.jalvonex.arena.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.utils.ViewHolderUtils;

import java.util.List;

/**
 * 登录页已保存账号的下拉列表；点击行由登录页处理，行内删除按钮删除该账号
 */
public class LoginListAdapter extends BaseAdapter {

	private List<User> mUsers;
	private Activity mActivity;
	private PopupWindow mPopupWindow;
	private UserConfigManager mDao;
	private EditText mNumEdit;
	private EditText mPswEdit;

	public LoginListAdapter(List<User> users, Activity activity, PopupWindow popupWindow, UserConfigManager dao,
			EditText numEdit, EditText pswEdit) {
		this.mUsers = users;
		this.mActivity = activity;
		this.mPopupWindow = popupWindow;
		this.mDao = dao;
		this.mNumEdit = numEdit;
		this.mPswEdit = pswEdit;
	}

	@Override
	public int getCount() {
		// A null list is shown as zero rows.
		return mUsers == null ? 0 : mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled and only a fresh row is inflated, so the code below must reset
			// every view on each bind, including the click listener.
			convertView = mActivity.getLayoutInflater().inflate(R.layout.login_select_item, parent, false);
		}
		TextView numView = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_list_item);
		View deleteView = ViewHolderUtils.getViewHolderView(convertView, R.id.delete);
		final User user = mUsers.get(position);
		numView.setText(user.getUserId());
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDao.delete(user.getUserId());
				// Removes by object, not by the captured position, because that position can be
				// stale after an earlier delete in the same open popup.
				mUsers.remove(user);
				// 删除的是输入框中的账号时，清空账号和密码
				if (user.getUserId().equals(mNumEdit.getText().toString())) {
					mNumEdit.setText("");
					mPswEdit.setText("");
				}
				notifyDataSetChanged();
				if (mUsers.isEmpty()) {
					// Closing on the last delete means the popup is never left open with no rows.
					mPopupWindow.dismiss();
				}
			}
		});
		return convertView;
	}
}
