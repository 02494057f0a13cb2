/*
 * Shows one conversation's notes, one per page, each page a RenvoRiaMsgList_Fragment built from
 * noteList. A note passed in at launch is placed first, sent through App.RequestSendNote, and kept
 * at page 0 when the server list arrives, with its server copy dropped by id. The activity listens
 * on the shared EventBus between onCreate and onDestroy and refreshes the pages when a send result
 * concerns one of its notes. SoundRecorder plays one voice clip at a time and swaps the tapped
 * icon for an animation until playback stops.
 */
package com.renvoria.main.act;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.drarevan.utils.ConnectionChangeReceiver;
import com.drarevan.utils.MACRO;
import com.drarevan.utils.StringUtils;
import com.drarevan.utils.TcLog;
import com.drarevan.utils.Toasts;
import com.renvoria.entity.NoteContent;
import com.renvoria.entity.NoteUserDialog;
import com.renvoria.entity.PaginationNoteContentEntity;
import com.renvoria.eventbus.MainEvent_SendMsg_Res;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.popup.RenvoRiaChatPopupWindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图拍消息列表：一个会话的图拍消息，左右滑动一页一条（RenvoRiaMsgList_Fragment），
 * 可播放语音、重发失败的消息，底部“快捷回复”打开RenvoRiaChatPopupWindow。
 * 启动参数：MACRO.NORMAL_OBJ = 会话（NoteUserDialog）；MACRO.NORMAL_OBJ_0 = 要发送的新消息（可无）。
 */
public class RenvoRiaMsgListActivity extends FragmentActivity {
	private static String tag = RenvoRiaMsgListActivity.class.getSimpleName();

	@ViewInject(R.id.topmenu_tv_title)
	private TextView topmenu_tv_title;
	@ViewInject(R.id.viewpager_msglist)
	private ViewPager viewpager_msglist;
	@ViewInject(R.id.textview_empty)
	private TextView textview_empty;
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;
	@ViewInject(R.id.linearlayout_bottom_container)
	private LinearLayout linearlayout_bottom_container;

	private NoteUserDialog noteUserDialog = null;
	/**
	 * Backs the adapter directly, so page index equals list index; RequestNoteList replaces its
	 * contents wholesale.
	 */
	private List<NoteContent> noteList = new ArrayList<NoteContent>();
	/**
	 * The same object is handed to App.RequestSendNote, which fills in its id and status in place
	 * when the send finishes.
	 */
	private NoteContent sendingNote = null;
	private MsgPagerAdapter msgPagerAdapter;
	private SoundRecorder soundRecorder = new SoundRecorder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tupaimsglist_activity);
		ViewUtils.inject(this);
		noteUserDialog = (NoteUserDialog) getIntent().getSerializableExtra(MACRO.NORMAL_OBJ);
		sendingNote = (NoteContent) getIntent().getSerializableExtra(MACRO.NORMAL_OBJ_0);
		// Without a conversation there is nothing to show, so the screen closes before registering
		// on the bus or sending anything.
		if (noteUserDialog == null) {
			finish();
			return;
		}
		topmenu_tv_title.setText(StringUtils.getStringValueEx(noteUserDialog.getName()));
		msgPagerAdapter = new MsgPagerAdapter(getSupportFragmentManager());
		viewpager_msglist.setAdapter(msgPagerAdapter);
		// Registered before the send starts so the send's result event reaches onEventMainThread.
		App.getInstance().getmBus().register(this);
		if (sendingNote != null) {
			noteList.add(sendingNote);
			// The unsent note is shown at once, before the server list loads.
			updatePager();
			App.getInstance().RequestSendNote(noteUserDialog, sendingNote, false);
		}
		RequestNoteList();
	}

	@Override
	protected void onDestroy() {
		// Stops and releases any MediaPlayer and restores the icon before the activity goes away.
		soundRecorder.stopPlayback();
		App.getInstance().getmBus().unregister(this);
		super.onDestroy();
	}

	public NoteUserDialog getNoteUserDialog() {
		return noteUserDialog;
	}

	public SoundRecorder getSoundRecorder() {
		return soundRecorder;
	}

	/**
	 * 底部操作栏的显示（快捷回复窗口关闭时恢复显示）
	 */
	public void showBottomContainer(int visibility) {
		linearlayout_bottom_container.setVisibility(visibility);
	}

	@OnClick(R.id.topmenu_tv_left)
	public void onBackClick(View v) {
		finish();
	}

	@OnClick(R.id.textview_reply)
	public void onReplyClick(View v) {
		if (noteList.size() == 0) {
			return;
		}
		NoteContent content = noteList.get(viewpager_msglist.getCurrentItem());
		// The id stays null until the server reply fills it in, so replies to a note still sending
		// or failed are refused.
		if (content.getId() == null) {
			Toasts.toast(this, "消息还没有发送成功");
			return;
		}
		RenvoRiaChatPopupWindow chatPopupWindow = new RenvoRiaChatPopupWindow(this, content, noteUserDialog);
		chatPopupWindow.setChatTitle(StringUtils.getStringValueEx(noteUserDialog.getName()));
		showBottomContainer(View.GONE);
		chatPopupWindow.showAtLocation((View) findViewById(R.id.viewpager_msglist), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 发送结果：更新这条消息（失败时显示重发）
	 */
	public void onEventMainThread(MainEvent_SendMsg_Res event) {
		// Refreshes only when the event's note is one of this screen's notes; every page is
		// rebuilt so the new send state shows.
		if (event.getNoteContent() != null && noteList.contains(event.getNoteContent())) {
			updatePager();
		}
	}

	private void updatePager() {
		// Combined with POSITION_NONE in the adapter, this rebuilds every page, not only the
		// changed one.
		msgPagerAdapter.notifyDataSetChanged();
		textview_empty.setVisibility(noteList.size() == 0 ? View.VISIBLE : View.GONE);
	}

	/* 会话中的消息 */
	private void RequestNoteList() {
		if (ConnectionChangeReceiver.checkNetOnline(this)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
		params.addBodyParameter("dialogId", "" + noteUserDialog.getDialogId());
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.example/m/note/content/getNotes.c", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressBar.setVisibility(View.GONE);
				PaginationNoteContentEntity result = null;
				try {
					result = JSON.parseObject(responseInfo == null ? "" : responseInfo.result, PaginationNoteContentEntity.class);
				} catch (Exception e) {
				}
				// The toast includes the server's reason when the reply parsed but its code was
				// not "200"; the pager is still refreshed so the empty text updates.
				if (result == null || "200".compareTo("" + result.resultcode) != 0) {
					Toasts.toast(RenvoRiaMsgListActivity.this, "获取消息失败" + (result == null ? "!" : ": " + result.reason));
					updatePager();
					return;
				}
				List<NoteContent> list = new ArrayList<NoteContent>();
				// The loop condition guards against a missing result or result list, which yields
				// an empty page set apart from any sending note.
				for (int i = 0; result.getResult() != null && result.getResult().getResults() != null && i < result.getResult().getResults().size(); i++) {
					NoteContent item = result.getResult().getResults().get(i);
					// Drops null items and the server's copy of the note being sent; while that
					// note has no id yet nothing is dropped.
					if (item != null && (sendingNote == null || sendingNote.getId() == null || !sendingNote.getId().equals(item.getId()))) {
						list.add(item);
					}
				}
				if (sendingNote != null) {
					// The note sent from this screen is always page 0.
					list.add(0, sendingNote);
				}
				noteList.clear();
				noteList.addAll(list);
				updatePager();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				TcLog.d(tag, "RequestNoteList onFailure: " + msg);
				progressBar.setVisibility(View.GONE);
				updatePager();
			}
		});
	}

	private class MsgPagerAdapter extends FragmentStatePagerAdapter {
		public MsgPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			RenvoRiaMsgList_Fragment fragment = new RenvoRiaMsgList_Fragment();
			Bundle args = new Bundle();
			// Each fragment receives its note under the "arg" key.
			args.putSerializable("arg", noteList.get(position));
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return noteList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager discard every page on notifyDataSetChanged,
			// so updated note fields are shown.
			return PagerAdapter.POSITION_NONE;
		}
	}

	/**
	 * 语音播放：同一时间只放一段，播放时图标显示动画
	 */
	public class SoundRecorder {
		private MediaPlayer mediaPlayer = null;
		private ImageView playingView = null;
		/**
		 * The icon's original drawable, put back when playback stops.
		 */
		private Drawable playingViewDrawable = null;

		public void setPlayingAnimation(ImageView view) {
			playingView = view;
			// Must be called before startPlayback for the animation to show; the view stays set
			// for later clips until it is replaced.
			playingViewDrawable = view.getDrawable();
		}

		public void startPlayback(String path) {
			// Stopping first keeps at most one clip playing and restores the previous icon.
			stopPlayback();
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(path);
				// On completion the player is released and the icon reset through stopPlayback.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						stopPlayback();
					}
				});
				// prepare runs synchronously on the calling thread, so a remote path blocks it
				// until ready.
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (IOException e) {
				e.printStackTrace();
				// After an IOException the player is released and cleared so stopPlayback will not
				// touch it, and the animation is not started.
				mediaPlayer.release();
				mediaPlayer = null;
				Toasts.toast(RenvoRiaMsgListActivity.this, "语音播放失败");
				return;
			}
			if (playingView != null) {
				// The icon switches to the animation drawable, which is started only when it
				// really is an AnimationDrawable.
				playingView.setImageResource(R.drawable.dxml_animdraw2);
				if (playingView.getDrawable() instanceof AnimationDrawable) {
					((AnimationDrawable) playingView.getDrawable()).start();
				}
			}
		}

		public void stopPlayback() {
			if (mediaPlayer != null) {
				try {
					// stop can throw IllegalStateException in some player states; it is swallowed
					// so release still runs.
					mediaPlayer.stop();
				} catch (IllegalStateException e) {
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
			// The icon is restored only while it still shows the animation, so a view that never
			// started playing keeps its own drawable.
			if (playingView != null && playingView.getDrawable() instanceof AnimationDrawable) {
				((AnimationDrawable) playingView.getDrawable()).stop();
				playingView.setImageDrawable(playingViewDrawable);
			}
		}
	}
}
