/*
 * Shows the notice tab's four rows (system notifications, new follows, comments and @me), each
 * with an unread-count badge read from the hosting MainActivity. Tapping a row opens that row's
 * detail activity, asks the host to reset that row's count using a numeric code, hides the badge,
 * and then asks the host to refresh its bottom-bar red dot. updateRedDot re-reads all four counts
 * from the host. Every handler casts getActivity() to MainActivity, so the fragment only works
 * inside that activity.
 */
package com.renvoria.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvoria.main.BaseFragment;
import com.renvoria.main.R;
import com.renvoria.main.activity.MainActivity;
import com.renvoria.main.activity.NoticeAtMeActivity;
import com.renvoria.main.activity.NoticeCommentActivity;
import com.renvoria.main.activity.NoticeNewFollowActivity;
import com.renvoria.main.activity.NoticeSystemNotiActivity;
import com.renvoria.main.widget.Title;

import constants.MACRO;

public class MainNoticeFragment extends BaseFragment {
	private static String tag = MainNoticeFragment.class.getSimpleName();
	
	/**
	 * Root of the inflated layout, kept after onCreateView returns.
	 */
	private View view = null;
	/**
	 * This field and the four badge TextViews below are set by ViewUtils.inject in onCreateView
	 * and stay null until then.
	 */
	@ViewInject(R.id.main_top)
	private Title main_top;
	
	@ViewInject(R.id.textview_newfollow_msgnumber) private TextView textview_newfollow_msgnumber;//新的关注
	@ViewInject(R.id.textview_comment_msgnumber) private TextView textview_comment_msgnumber; //评论
	@ViewInject(R.id.textview_atme_msgnumber) private TextView textview_atme_msgnumber; //@我
	@ViewInject(R.id.textview_systemnoti_msgnumber) private TextView textview_systemnoti_msgnumber; //系统通知

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflates without a parent, so the root's layout params are not taken from the container.
		view = inflater.inflate(R.layout.noticefragment, null);
		// Injection has to run before updateRedDot, or the badge fields it writes to would still
		// be null.
		ViewUtils.inject(this, view);
		// Fills the badges as soon as the view exists, using the counts the host holds at that
		// moment.
		updateRedDot();
		return view;
	}

	@OnClick(R.id.layout_systemnoti) public void onSystemNotiClick(View v) {
		Intent myIntent = new Intent(getActivity(), NoticeSystemNotiActivity.class);
		Bundle bundle = new Bundle();
		// Puts the key into the extras with a null value, so the key is present but carries no
		// object.
		bundle.putSerializable(MACRO.NORMAL_OBJ, null);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
		
		((MainActivity)getActivity()).resetNoticeMsgNumber(21);

		// Clears and hides the badge at once, before the host refreshes the bottom dot, so it
		// disappears without waiting for the next updateRedDot.
		textview_systemnoti_msgnumber.setText("");
		textview_systemnoti_msgnumber.setVisibility(View.INVISIBLE);
		
		((MainActivity)getActivity()).updateBottomRedDot_Notice();
	}
	
	@OnClick(R.id.layout_newfollow) public void onNewFollowClick(View v) {
		Intent myIntent = new Intent(getActivity(), NoticeNewFollowActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(MACRO.NORMAL_OBJ, null);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
		
		((MainActivity)getActivity()).resetNoticeMsgNumber(14);

		textview_newfollow_msgnumber.setText("");
		textview_newfollow_msgnumber.setVisibility(View.INVISIBLE);
		
		((MainActivity)getActivity()).updateBottomRedDot_Notice();
	}
	
	@OnClick(R.id.layout_comment) public void onCommentClick(View v) {
		Intent myIntent = new Intent(getActivity(), NoticeCommentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(MACRO.NORMAL_OBJ, null);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
		
		((MainActivity)getActivity()).resetNoticeMsgNumber(12);

		textview_comment_msgnumber.setText("");
		textview_comment_msgnumber.setVisibility(View.INVISIBLE);
		
		((MainActivity)getActivity()).updateBottomRedDot_Notice();
	}
	
	@OnClick(R.id.layout_atme) public void onAtMeClick(View v) {
		Intent myIntent = new Intent(getActivity(), NoticeAtMeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(MACRO.NORMAL_OBJ, null);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
		
		((MainActivity)getActivity()).resetNoticeMsgNumber(15);

		textview_atme_msgnumber.setText("");
		textview_atme_msgnumber.setVisibility(View.INVISIBLE);
		
		((MainActivity)getActivity()).updateBottomRedDot_Notice();
	}
	
	/**
	 * Posts the work to the UI thread so any thread can call it, but getActivity() must be
	 * non-null when this is called and when the runnable runs, so the fragment has to be attached.
	 * Each badge is visible only for a count above zero, and its text is always set to the count.
	 * For example, 3 shows "3", while 0 sets the text to "0" but hides it.
	 */
	public void updateRedDot() {
		getActivity().runOnUiThread(new Runnable(){
    		public void run() {
    			int unReadMsgNumber =((MainActivity)getActivity()).getSysNotictUnreadMsgNumber();
    			textview_systemnoti_msgnumber.setVisibility(unReadMsgNumber > 0 ? View.VISIBLE : View.INVISIBLE);
    			textview_systemnoti_msgnumber.setText(""+unReadMsgNumber);
    			
    			unReadMsgNumber =((MainActivity)getActivity()).getNewAttentionUnreadMsgNumber();
    			textview_newfollow_msgnumber.setVisibility(unReadMsgNumber > 0 ? View.VISIBLE : View.INVISIBLE);
    			textview_newfollow_msgnumber.setText(""+unReadMsgNumber);
    			
    			unReadMsgNumber =((MainActivity)getActivity()).getNewCommentUnreadMsgNumber();
    			textview_comment_msgnumber.setVisibility(unReadMsgNumber > 0 ? View.VISIBLE : View.INVISIBLE);
    			textview_comment_msgnumber.setText(""+unReadMsgNumber);
    			
    			unReadMsgNumber =((MainActivity)getActivity()).getAtMyUnreadMsgNumber();
    			textview_atme_msgnumber.setVisibility(unReadMsgNumber > 0 ? View.VISIBLE : View.INVISIBLE);
    			textview_atme_msgnumber.setText(""+unReadMsgNumber);
    		}
		});
	}
}
