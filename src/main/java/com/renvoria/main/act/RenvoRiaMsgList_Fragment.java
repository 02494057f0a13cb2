/*
 * Shows a single note as one page inside RenvoRiaMsgListActivity, and lets the user play its audio
 * or resend it. onCreateView picks the text, the picture source and the resend button's visibility
 * from the NoteContent argument. For audio notes it starts a background download right away, so
 * the file is usually ready before the first tap. The click handlers and the download callback
 * share the audioFile field, and all playback goes through the host activity's sound recorder.
 */
package com.renvoria.main.act;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drarevan.utils.StringUtils;
import com.drarevan.utils.TempPathGerenatorUtils;
import com.renvoria.entity.NoteContent;
import com.renvoria.main.App;
import com.renvoria.main.R;

import java.io.File;

/**
 * Shows one note passed under the "arg" argument: picture, text, optional audio and a resend
 * button. The host must be RenvoRiaMsgListActivity, because the click handlers cast getActivity() to
 * it.
 */
public class RenvoRiaMsgList_Fragment  extends Fragment {
	private View view;
	private ProgressBar progressBar;
	/**
	 * Path of the playable audio file. It is empty until a download succeeds, and a tap copies a
	 * non-blank local recording into it.
	 */
	private String audioFile = "";
	private NoteContent noteContent = null;
	private ImageView imageview_audio = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("slide","RenvoRiaMsgList_Fragment--onCreate");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The inflated view is cached in a field and reused when the fragment's view is created
		// again, so the child lookups below always find the same widgets.
		if (view == null){
			view = inflater.inflate(R.layout.activity_tupaimsglist_fragment, container, false);
		}
		
		// A reused view can still be attached to the container from the previous creation. Android
		// refuses to add a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		
		ImageView mImageView = (ImageView)view.findViewById(R.id.iv_item_image_list_big);
		imageview_audio = (ImageView)view.findViewById(R.id.imageview_audio);
		final TextView textview_content = (TextView)view.findViewById(R.id.textview_content);
		final TextView resend_msg = (TextView)view.findViewById(R.id.resend_msg);
		progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
		noteContent = (NoteContent)getArguments().getSerializable("arg");
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		// Locally stored text wins over the server text whenever it is non-blank.
		if (StringUtils.isBlank(noteContent.getLocalTextContent())){
			textview_content.setText(StringUtils.getStringValueEx(noteContent.getTextContent()));
		}else{
			textview_content.setText(noteContent.getLocalTextContent());
		}
		
		// Only a non-null type above 2 shows the audio icon. The download here passes play=false,
		// so it only fills audioFile without starting playback.
		if (noteContent.getType()!=null && noteContent.getType().intValue() > 2){
			imageview_audio.setVisibility(View.VISIBLE);
			downloadAudioFile(noteContent.getAudioPath(),false);
		
			imageview_audio.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// A local recording takes priority over any downloaded file, and it is re-read
					// on every tap.
					if (!StringUtils.isBlank(noteContent.getLocalAudioFile())){
						audioFile = noteContent.getLocalAudioFile();
					}
					
					// If no file is known yet, because the first download failed or has not
					// finished, the note downloads again with play=true so playback starts as soon
					// as the file arrives.
					if (StringUtils.isBlank(audioFile)){
						downloadAudioFile(noteContent.getAudioPath(),true);
					}else{
						((RenvoRiaMsgListActivity)getActivity()).getSoundRecorder().stopPlayback();
						((RenvoRiaMsgListActivity)getActivity()).getSoundRecorder().setPlayingAnimation(imageview_audio);
						((RenvoRiaMsgListActivity)getActivity()).getSoundRecorder().startPlayback(audioFile);
					}
				}});
		}
		
		resend_msg.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// The status is reset to 0 before the request, which matches the state below in
				// which the resend button is hidden.
				noteContent.setLocalSendstatus(0);
				resend_msg.setVisibility(View.GONE);
				App.getInstance().RequestSendNote(((RenvoRiaMsgListActivity)getActivity()).getNoteUserDialog(),noteContent,true);
			}

		});

		// With neither a local picture nor local audio, the note is treated as coming from the
		// server. Its image loads from the server URL and it can never be resent.
		if (StringUtils.isBlank(noteContent.getLocalPictureFile()) && StringUtils.isBlank(noteContent.getLocalAudioFile())){
			App.getInstance().getBitmapUtils().display(mImageView, StringUtils.getRenvoRiaUrl(noteContent.getPicPath()),App.getInstance().getBigPicDisplayConfig());
			resend_msg.setVisibility(View.GONE);
		}else{
			App.getInstance().getBitmapUtils().display(mImageView, noteContent.getLocalPictureFile(),App.getInstance().getBigPicDisplayConfig());
			// Of the local send states, only 1 shows the resend button; 0 and any other value hide
			// it.
			if (noteContent.getLocalSendstatus() == 0){
				resend_msg.setVisibility(View.GONE);
			}else if  (noteContent.getLocalSendstatus() == 1){
				resend_msg.setVisibility(View.VISIBLE);
			}else{
				resend_msg.setVisibility(View.GONE);
			}
		}

		return view;
	}
	
	/**
	 * A blank path does nothing. Otherwise the file is saved to a new temp path named from the
	 * current milliseconds plus ".amr", so each call writes to its own file.
	 */
	private void downloadAudioFile(String strAudioPath,final boolean play) {
		if (!StringUtils.isBlank(strAudioPath)){
			String state = Environment.getExternalStorageState();
			state.equals(Environment.MEDIA_MOUNTED);
			String tempAudioFile = TempPathGerenatorUtils.getTempFilePath(System.currentTimeMillis()+".amr",1);
			App.getInstance().getDownloadManager().addNewDownload(StringUtils.getRenvoRiaUrl(strAudioPath),"音频文件",tempAudioFile,true,false,new RequestCallBack<File>(){
				@Override
				public void onFailure(HttpException exception, String strMsg) {}

				@Override
				public void onSuccess(ResponseInfo<File> response) {
					if (response != null){
						// A failure leaves audioFile unchanged, so the next tap on the icon tries
						// the download again.
						File audioFile = response.result;
						if (audioFile != null){
							RenvoRiaMsgList_Fragment.this.audioFile = audioFile.getAbsolutePath();
							// The callback can arrive after the fragment has left its activity. In
							// that case it only records the path and skips playback, which avoids
							// a null cast.
							if (play && getActivity() != null){
								((RenvoRiaMsgListActivity)getActivity()).getSoundRecorder().stopPlayback();
								((RenvoRiaMsgListActivity)getActivity()).getSoundRecorder().setPlayingAnimation(imageview_audio);
								((RenvoRiaMsgListActivity)getActivity()).getSoundRecorder().startPlayback(RenvoRiaMsgList_Fragment.this.audioFile);
							}
						}
					}
				}
			});
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i("slide","RenvoRiaMsgList_Fragment--onActivityCreated");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("slide","RenvoRiaMsgList_Fragment--onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("slide","RenvoRiaMsgList_Fragment--onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("slide","RenvoRiaMsgList_Fragment--onDestroy");
	}
	
	public NoteContent getNoteContent() {
		return noteContent;
	}

	public void setNoteContent(NoteContent noteContent) {
		this.noteContent = noteContent;
	}
}
