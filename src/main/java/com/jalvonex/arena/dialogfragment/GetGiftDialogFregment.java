/*
 * Shows a reward dialog for beans and experience, then plays a claim step that swaps the pictures
 * and closes the dialog. newInstance stores amount, full text and reward type as arguments;
 * onCreate reads them, and onCreateView inflates the layout, shows the first box through initView
 * and fills icons and text by type in initData. The claim button sets isBtnClick and calls
 * closeGift, which shows the second or third box and dismisses two seconds later. isBtnClick is
 * saved with the instance state and isBack marks the time between saving state and resuming, so a
 * claim caught by a pause is finished on resume.
 */
package com.jalvonex.arena.dialogfragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.view.BaseDialogFragment;

/*
 * 领取魔豆和经验值礼包的窗口
 */
@SuppressLint("ValidFragment")
public class GetGiftDialogFregment extends BaseDialogFragment implements
		View.OnClickListener {

	private ImageView expIcon, mdIcon;// 经验值礼包图标，魔豆礼包图标
	private int rewardContent = 0;// 获得的奖励
	private String mdandexpContent = "";// 获得的奖励的完整内容
	private String rewardType = "";// 奖励类型
	/**
	 * True from onSaveInstanceState until the next onResume; the delayed close in closeGift checks
	 * it and skips dismiss while it is true.
	 */
	private boolean isBack = false;// 判断是否在onSaveInstanceState之前

	/**
	 * Set once the claim button is tapped; saved under "isclick" so a re-created dialog still
	 * knows the claim happened.
	 */
	private boolean isBtnClick = false;

	private TextView mdReward;
	private LinearLayout getGiftBoxOne, getGiftBoxTwo;// 有领取按钮的图，没有领取按钮的图
	private RelativeLayout getGiftBoxThree;// 没有按钮的目标奖励
	private Button get_gift;// 领取按钮

	public static final GetGiftDialogFregment newInstance(int rewardContent,
			String mdandexpContent, String rewardType) {
		GetGiftDialogFregment qrd = new GetGiftDialogFregment();
		Bundle args = new Bundle();
		// putSerializable boxes the int to an Integer; onCreate's getInt still reads it because
		// the stored object is an Integer.
		args.putSerializable("rewardContent", rewardContent);
		args.putSerializable("mdandexpContent", mdandexpContent);
		args.putSerializable("rewardType", rewardType);
		qrd.setArguments(args);
		return qrd;
	}

	@Override
	public void onResume() {
		super.onResume();
		isBack = false;
		// If the two-second close was skipped while state was saved, resuming calls closeGift
		// again, which swaps the boxes and posts a new two-second dismiss.
		if (isBtnClick) {
			closeGift();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 去除默认标题显示
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		View view = inflater.inflate(R.layout.arean_single_get_gift_activity,
				container);
		initView(view);
		initData();
		if (savedInstanceState != null) {
			// Restored after initView and initData have built the unclaimed state; onResume, which
			// runs later, then sees the flag and replays the claim.
			isBtnClick = savedInstanceState.getBoolean("isclick");
		}
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setStyle is called before super.onCreate so the frameless style is in place before the
		// dialog is created.
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
		super.onCreate(savedInstanceState);
		Bundle args = this.getArguments();
		if (args != null) {
			rewardContent = args.getInt("rewardContent");
			mdandexpContent = args.getString("mdandexpContent");
			rewardType = args.getString("rewardType");
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isclick", isBtnClick);
		isBack = true;
		super.onSaveInstanceState(outState);
	}

	private void initView(View view) {
		get_gift = (Button) view.findViewById(R.id.get_gift);
		getGiftBoxOne = (LinearLayout) view.findViewById(R.id.getGiftBoxOne);
		getGiftBoxOne.setVisibility(View.VISIBLE);
		getGiftBoxTwo = (LinearLayout) view.findViewById(R.id.getGiftBoxTwo);
		getGiftBoxTwo.setVisibility(View.GONE);
		expIcon = (ImageView) view.findViewById(R.id.expIcon);
		getGiftBoxThree = (RelativeLayout) view
				.findViewById(R.id.getGiftBoxThree);
		getGiftBoxThree.setVisibility(View.GONE);
		mdReward = (TextView) view.findViewById(R.id.mdReward);
		mdIcon = (ImageView) view.findViewById(R.id.mdIcon);
		get_gift.setOnClickListener(this);

	}

	private void initData() {
		String targeted_rewardContent = "";
		if ((mdandexpContent != null)) {
			targeted_rewardContent = mdandexpContent;
		}

		// The "mdExp" and "exp" types pick an icon by amount: for example "exp" with 20 sets
		// exp_20. Only 10, 20 and 40 have icons, so another amount leaves expIcon unchanged. The
		// other types set mdIcon and mdReward text instead.
		if (rewardType.equals("mdExp")) {
			if (rewardContent == 10) {
				expIcon.setBackgroundResource(R.drawable.md_10);
			} else if (rewardContent == 20) {
				expIcon.setBackgroundResource(R.drawable.md_20);
			} else if (rewardContent == 40) {
				expIcon.setBackgroundResource(R.drawable.md_40);
			}
		} else if (rewardType.equals("exp")) {
			if (rewardContent == 10) {
				expIcon.setBackgroundResource(R.drawable.exp_10);
			} else if (rewardContent == 20) {
				expIcon.setBackgroundResource(R.drawable.exp_20);
			} else if (rewardContent == 40) {
				expIcon.setBackgroundResource(R.drawable.exp_40);
			}
		} else if (rewardType.equals("md")) {
			mdIcon.setImageResource(R.drawable.targeded_md);
			mdReward.setText(rewardContent + "魔豆");
		} else if (rewardType.equals("targeted_md")) {
			mdReward.setText(rewardContent + "魔豆");
			mdIcon.setImageResource(R.drawable.targeded_md);
		} else if (rewardType.equals("targeted_exp")) {
			mdReward.setText(rewardContent + "经验");
			mdIcon.setImageResource(R.drawable.targeded_exp);
		} else if (rewardType.equals("targeted_mdExp")) {
			mdReward.setText(targeted_rewardContent);
			mdIcon.setImageResource(R.drawable.targeded_expmd);
		}

	}

	/*
	 * 领取按钮的点击处理，让当前的图片隐藏，相应的礼包显示，2s后关闭窗口
	 */

	private void closeGift() {
		getGiftBoxOne.setVisibility(View.GONE);
		// The same four types that initData fills through mdIcon and mdReward show the third box;
		// "mdExp", "exp" and any other type show the second box.
		if (rewardType.equals("md") || rewardType.equals("targeted_md")
				|| rewardType.equals("targeted_exp")
				|| rewardType.equals("targeted_mdExp")) {
			getGiftBoxThree.setVisibility(View.VISIBLE);
		} else {
			getGiftBoxTwo.setVisibility(View.VISIBLE);
		}
		// The Handler is created on the thread running this method, the UI thread for clicks and
		// onResume, so the delayed dismiss runs there too.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				if (isBack == false) {
					dismiss();
				}

			}
		}, 2000);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.get_gift:
			isBtnClick = true;
			closeGift();
			break;
		default:
			break;
		}

	}

}
