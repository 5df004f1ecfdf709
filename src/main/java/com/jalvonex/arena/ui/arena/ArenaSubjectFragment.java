/*
 * Shows the arena's subject grid for the user's current textbook, with an optional banner ad from
 * the server above it. The subject list comes from the fragment arguments or saved state, or is
 * rebuilt from the current user's book directory through SubjectUtil. initAdapter binds that list
 * to the grid: it creates the adapter once and afterwards only pushes the list into it. onResume
 * compares the stored book directory with the user's and reloads the list when they differ.
 * Tapping a subject opens either its chapters or a teaching-selection screen, whose result leads
 * on to the chapters.
 */
package com.jalvonex.arena.ui.arena;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.BaseFragment;
import com.jalvonex.arena.ui.arena.adapter.TSubjectAdapter;
import com.jalvonex.arena.ui.arena.bean.SubjectBean;
import com.jalvonex.arena.ui.msg.bean.ADMsgBean;
import com.jalvonex.arena.ui.settings.HelpActivity;
import com.jalvonex.arena.utils.LogUtil;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.SubjectUtil;
import com.jalvonex.arena.view.NoScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 竞技场教材选择
 */
public class ArenaSubjectFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    // 教材信息
    private List<SubjectBean> allSubjects;
    // adapter
    private TSubjectAdapter mAdapter;
    // gridView
    private NoScrollGridView mListView;
    // 当前教材目录
    private String mCurrentBooDic;
    // 广告栏
    private RelativeLayout adLayout;
    // 广告栏内容
    private ImageView adImageView;
    // 关闭按钮
    private View    adColseBnt;
    // 广告图片内容
    private ADMsgBean adItemData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The arguments may already carry the list and book directory, in which case
            // onActivityCreated skips rebuilding the list from the user.
            allSubjects = (List<SubjectBean>) bundle.getSerializable("asubject");
            mCurrentBooDic = bundle.getString("bookinfo");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // A list restored from saved state replaces the one taken from the arguments.
            allSubjects = (List<SubjectBean>) savedInstanceState.getSerializable("asubject");
        }
        // This runs only when neither the arguments nor the saved state supplied a list.
        if (allSubjects == null)
            getAllASubject();
        // initAdapter needs mListView, which onCreateView sets before onActivityCreated runs.
        if (mAdapter == null)
            initAdapter();
        if (adItemData == null) {
            // adItemData is set only by addADMsg, so a failed or empty request leaves it null and
            // the next onActivityCreated asks again.
            requestADMessage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_subject, null);
        initView(inflater, view);
        return view;
    }

    private void initView(LayoutInflater inflater, View view) {
        // The header comes from a shared layout, so only the title is kept and both side buttons
        // are hidden.
        View lview = view.findViewById(R.id.header_tv_left);
        lview.setVisibility(View.GONE);
        View rview = view.findViewById(R.id.header_tv_right);
        rview.setVisibility(View.GONE);
        TextView title = (TextView) view.findViewById(R.id.header_tv_title);
        title.setText(R.string.tab_head_jingji);
        adImageView = (ImageView) view.findViewById(R.id.iv_admessage);
        adColseBnt = view.findViewById(R.id.tv_ad_close);
        adLayout = (RelativeLayout) view.findViewById(R.id.rl_admessage);
        ViewGroup.LayoutParams layoutParams = adImageView.getLayoutParams();
        int width = MainApplication.getInstance().getScreenSize().screenWidth;
        layoutParams.width = width;
        /** 720*112 的图片 */
        layoutParams.height = width * 112 / 720;
        adImageView.setLayoutParams(layoutParams);

        mListView = (NoScrollGridView) view.findViewById(R.id.lv_subject);
        mListView.setOnItemClickListener(this);

        // This is the same view as adLayout, and requesting focus here gives first focus to the ad
        // bar rather than the grid.
        final View rl_admessage = view.findViewById(R.id.rl_admessage);
        rl_admessage.setFocusable(true);
        rl_admessage.setFocusableInTouchMode(true);
        rl_admessage.requestFocus();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("bookinfo", mCurrentBooDic);
        // The list is saved only when it is non-null, and the cast requires the list itself to be
        // Serializable, which an ArrayList is.
        if (allSubjects != null)
            outState.putSerializable("asubject", (Serializable) allSubjects);
        super.onSaveInstanceState(outState);
    }

    /**
     * 根据用户当前教材获取关联的竞技场教材
     */
    private void getAllASubject() {
        User user = MainApplication.getInstance().getUser_2();
        // When the user has no book directory, both mCurrentBooDic and any existing list stay as
        // they were.
        if (!TextUtils.isEmpty(user.P_bookDic)) {
            mCurrentBooDic = user.P_bookDic;
            allSubjects = SubjectUtil.getAllASubject(user, getResources().getStringArray(R.array.subject_name));
        }
        // If nothing produced a list, an empty one is used, so callers never get a null list.
        if (allSubjects == null) {
            allSubjects = new ArrayList<>();
        }
    }

    /**
     * 初始化adapter
     */
    public void initAdapter() {
        // The method does nothing while detached, so late callbacks such as the ad image listener
        // cannot touch a fragment with no activity.
        if (getActivity() != null) {
            if (allSubjects == null) {
                allSubjects = new ArrayList<SubjectBean>();
            }
            if (mAdapter == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                mAdapter = new TSubjectAdapter(inflater, getResources(), allSubjects);
                mListView.setAdapter(mAdapter);
            } else {
                // Once the adapter exists, later calls only hand it the current list.
                mAdapter.upDateSubject(allSubjects);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        User user = MainApplication.getInstance().getUser_2();
        // A null mCurrentBooDic also forces a reload, and because getAllASubject leaves it null
        // for a user with no book directory, such a user is reloaded on every resume.
        if (mCurrentBooDic == null || !mCurrentBooDic.equals(user.P_bookDic)) {// 用户已经更换了新教材
            // 重新加载
            getAllASubject();
        }
        // This runs on every resume so the adapter gets the list even when it was not rebuilt.
        initAdapter();
    }

    /**
     * Lets outside callers refresh the grid with the current list.
     */
    public void upDate() {
        initAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            SubjectBean item = mAdapter.getItem(position);
            if (item == null)
                return;
            // A subject with no teaching id is sent to teaching selection using request code 0,
            // which onActivityResult matches.
            if (StringUtil.isEmpty(item.teachingId)) {
                Intent intent = new Intent(getActivity(), AlterTeachingActivity2.class);
                intent.putExtra("key_subject", item);
                intent.putExtra("from", "arenasubject");
                intent.putExtra("action_position", "2");
                intent.putExtra("key_subject_id", item.subjectId);
                startActivityForResult(intent, 0);
            } else {
                Intent intent = new Intent(getActivity(), ArgenChapterActivity.class);
                intent.putExtra("key_subject", item);
                intent.putExtra("action_position", "2");
                intent.putExtra("key_from_friend", false);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with result code 1 continues. The subject returned under key_subject
        // goes straight to its chapters, and then the list is rebuilt because the user's teaching
        // data may have changed.
        if (requestCode == 0 && resultCode == 1) {
            // User info is reloaded before getAllASubject reads getUser_2 again below.
            MainApplication.getInstance().reloadUserinfo();
            Intent intent = new Intent(getActivity(), ArgenChapterActivity.class);
            intent.putExtra("key_from_friend", false);
            intent.putExtra("action_position", "2");
            intent.putExtra("key_subject", (SubjectBean) data.getSerializableExtra("key_subject"));
            startActivity(intent);
            getAllASubject();
            initAdapter();
        }
    }

    public void addADMsg(ADMsgBean item) {
        adItemData = item;
        // A null item only clears adItemData and leaves the ad bar as it was.
        if (item != null) {
            adColseBnt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    closeAdLayout();
                }
            });
            // The bean is stored as the tag so the click handler can pass it to startWebView.
            adImageView.setTag(item);
            adImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    startWebView(arg0.getTag());
                    setUserActionButton("7", "2_d", "");
                }
            });
            // The bar stays hidden until the image has loaded, so a slow or failed image never
            // shows an empty strip.
            adLayout.setVisibility(View.GONE);
            // 图片加载
            ImageLoader.getInstance().displayImage(item.imgUrl, adImageView, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (adLayout != null) {
                        adLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (adLayout != null) {
                        if (loadedImage != null) {
                            adImageView.setImageBitmap(loadedImage);
                            adLayout.setVisibility(View.VISIBLE);
                            // The image can finish before the grid is bound, so the adapter is
                            // created here if it is still missing.
                            if (mAdapter == null) {
                                initAdapter();
                            }
                        } else {
                            adLayout.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    private void requestADMessage() {
        if (getActivity() != null) {
            // The screen width is read once, before the asynchronous request, and is used to pick
            // the image size.
            final int screenWidth = MainApplication.getInstance().getScreenSize().screenWidth;
            RequestParams params = new RequestParams();
            params.addBodyParameter("id", "1");
            HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.GET_ADMESSAGE, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    // The body is parsed only when validateSession accepts it, and a status other
                    // than "11-001" hides the bar.
                    if (validateSession(result)) {
                        try {
                            JSONObject jsonobj = new JSONObject(result);
                            String status = jsonobj.getString("status");
                            if ("11-001".equals(status)) {
                                JSONObject jsonva = jsonobj.getJSONObject("result");
                                ADMsgBean item = new ADMsgBean();
                                item.title = jsonva.getString("Title");
                                item.imgUrl = jsonva.getString("ImageUrl");
                                // Screens 480 px wide or narrower get a small variant: "_s" goes
                                // before the last dot, so "a/b.png" becomes "a/b_s.png". A URL
                                // with no dot makes substring throw, and the catch then hides the
                                // bar.
                                if (screenWidth <= 480) {
                                    // 小图片
                                    int end = item.imgUrl.lastIndexOf(".");
                                    String s = item.imgUrl.substring(0, end) + "_s"
                                            + item.imgUrl.substring(end);
                                    item.imgUrl = s;
                                }
                                item.webUrl = jsonva.getString("RedirectUrl");
                                addADMsg(item);
                            } else {
                                // 关闭广告位
                                if (adLayout != null) {
                                    adLayout.setVisibility(View.GONE);
                                }
                            }

                        } catch (Exception e) {
                            // Any missing JSON key or parse error lands here and hides the bar.
                            e.printStackTrace();
                            if (adLayout != null) {
                                adLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // A network failure is only logged, and adItemData stays null so a later
                    // onActivityCreated retries.
                    LogUtil.d("ArenaSubjectFragment", msg);
                }
            });
        }
    }

    private void startWebView(Object object) {
        // Only an ADMsgBean tag opens the page, which shows its webUrl titled with its title.
        if (object instanceof ADMsgBean) {
            ADMsgBean item = (ADMsgBean) object;
            Intent intent = new Intent(getActivity(), HelpActivity.class);
            intent.putExtra("FROM_WHICH", 4);
            intent.putExtra("weburl", item.webUrl);
            intent.putExtra("webtitle", item.title);
            startActivity(intent);
        }
    }

    /** 关闭广告位 */
    private void closeAdLayout() {
        // Closing only hides the bar, and adItemData keeps its value, so onActivityCreated does
        // not request the ad again.
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }
}
