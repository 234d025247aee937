/*
 * Records a voice clip in one or more segments, merges the segments into a single AMR file, plays
 * it back and returns that file's path to the calling screen. Clicks routed through onClickEvent
 * drive record(), suspend(), stopRecord() and playVoice(). These share recordState, the isPause
 * and inThePause flags and the list of segment paths. A java.util.Timer ticks once a second and
 * posts to handler, which updates the time labels, discards takes that are too short and ends
 * recording at five minutes, while mPollTask polls the microphone level every 300 ms. Incoming
 * calls, audio focus loss and back navigation pause an active recording, and leaving the screen
 * while recording posts a notification.
 */
package com.cydetia.view.feed.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.view.baosws.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecordActivity extends BaseTopActivity {
	
	private LinearLayout voice_rcd_hint_tooshort;
	private RelativeLayout record_content, record_oparetion;
	private EditText record_title;
	private InputMethodManager inputManager;
	private ImageView record_content_view;
	private LinearLayout record_start_ll, record_continue_ll, record_restart_ll, 
						record_stop_ll, record_suspend_ll, record_stop_play_ll, 
						record_popup;

	private TextView voice_length;
	private TextView voice_length_play;
	private TextView record_exp_short;
	/**
	 * Default title built in findView. It is also the fixed name of the merged file, so
	 * mergeSegments writes to temp_title + SUFFIX and playback reads from it. Only the Done
	 * handler renames that file to the title the user typed.
	 */
	private String temp_title;
	private String title;
	private AudioManager am;
	private AudioManager.OnAudioFocusChangeListener afChangeListener;

	//开始录制
	private MediaRecorder mMediaRecorder;
	private File myRecAudioDir;//文件夹
	private File mRecAudioFile;//录制的文件

	/**
	 * isPause becomes true once any pause has happened in the current take and is cleared by
	 * stopRecord. inThePause is true only while paused, after the current segment's path has been
	 * added to list. Pausing does not change recordState, so a paused take still has recordState
	 * 1.
	 */
	private boolean isPause, inThePause;
	//录音状态：0未录音，1录制中，2录制结束
	private int recordState = 0;
	//1:录音计时，2:回放计时
	private int timerType;

	//录音计时
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private int second = 0;
	private int minute = 0;

	//录音条
	private ProgressBar seekbar;
	//播放
	private int second_play =0;
	private int minute_play = 0;
	//录制完成后的时间
	private String result_time_len = "";
	private final String SUFFIX = ".amr";
	private File myPlayFile;// 本地合成的文件
	private String sizeLabel = null;

	private boolean isChanging = false;// 互斥变量，防止定时器与进度条引起冲突

	/**
	 * Paths of the finished segments in recording order. suspend and stopRecord append to it,
	 * mergeSegments concatenates them, and restart, give-up and a fresh start clear it.
	 */
	private ArrayList<String> list;

	/**
	 * Created in loadLayout so it is never null when playVoice or onDestroy first use it.
	 * playVoice later replaces it with a player bound to the merged file.
	 */
	public MediaPlayer mMediaPlayer;

	//来电监听
	private TelephonyManager telManager;
	private MyPhoneListener phoneListener;

	//Notification
	private boolean isNotif = false;
	private NotificationManager manager;
	private Notification notif;
	private String notif_min = "";
	private String notif_second = "";

	// 开通更新线程
	private Handler mHandler = new Handler();

	/**
	 * Re-posts itself every POLL_INTERVAL ms for as long as mMediaRecorder is non-null. The chain
	 * ends when stop() removes the callback or the recorder has been set to null.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {

			if (mMediaRecorder != null) {
				double amp = mMediaRecorder.getMaxAmplitude();
				updateDisplay(amp);
				mHandler.postDelayed(mPollTask, POLL_INTERVAL);
			}
		}
	};

	/**
	 * Delay in milliseconds between amplitude samples, used both for the first post in record()
	 * and for each re-post.
	 */
	private static final int POLL_INTERVAL = 300;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_record);
			
		// The player is only allocated here. It gets no data source until playVoice.
		mMediaPlayer = new MediaPlayer();
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightTV(getResources().getString(R.string.btn_done));
		topbarView.setTitle(getResources().getString(R.string.btn_record));
		
		record_title = (EditText) findViewById(R.id.record_title);
		inputManager = (InputMethodManager) record_title.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		record_content = (RelativeLayout) findViewById(R.id.record_content);
		record_oparetion = (RelativeLayout) findViewById(R.id.record_oparetion);
		voice_length = (TextView) findViewById(R.id.voice_length);
		voice_length_play = (TextView) findViewById(R.id.voice_length_play);

		record_start_ll = (LinearLayout) findViewById(R.id.record_start_ll);
		record_stop_ll = (LinearLayout) findViewById(R.id.record_stop_ll);
		record_restart_ll = (LinearLayout) findViewById(R.id.record_restart_ll);
		record_continue_ll = (LinearLayout) findViewById(R.id.record_continue_ll);
		record_suspend_ll = (LinearLayout) findViewById(R.id.record_suspend_ll);
		record_stop_play_ll = (LinearLayout) findViewById(R.id.record_stop_play_ll);
		record_content_view = (ImageView) findViewById(R.id.record_content_view);

		record_popup = (LinearLayout) findViewById(R.id.record_popup);
		voice_rcd_hint_tooshort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
		record_exp_short = (TextView) findViewById(R.id.record_exp_short);

		isPause = false;
		inThePause = false;
		list = new ArrayList<String>();

		myPlayFile = null;
		
		// The default title is the record label, a dash and the current date number. It goes into
		// the field and is kept in temp_title so any handler can restore it when the field is left
		// empty.
		title = getResources().getString(R.string.btn_record) + "-" + DateUtil.getDateNumber(new Date());
		record_title.setText(title);
		temp_title = title;
		
		// The upload sound folder is only looked up and created when the SD card check passes.
		if (SDCardUtil.checkSDCardState()) {
			myRecAudioDir = FileUtil.getUploadSoundFolder();
			if (!myRecAudioDir.exists()) {
				myRecAudioDir.mkdirs();
				Log.v("录音", "创建录音文件！" + myRecAudioDir.exists());
			}
		}

		seekbar = (ProgressBar) findViewById(R.id.seekbar);

		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneListener = new MyPhoneListener();
		// Registered for call-state changes only. onDestroy unregisters it with LISTEN_NONE.
		telManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Pauses the recording when the phone starts ringing. Other call states are ignored.
	 */
	private class MyPhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
				// 来电响铃时暂停录制
				case TelephonyManager.CALL_STATE_RINGING:
					
					// Only an active take (state 1) is paused. When it is already paused,
					// suspend's inThePause guard prevents the segment from being added a second
					// time.
					if (recordState == 1) {
						suspend();
					}
					
					break;
			}
		}
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightTVClickListener(this);
		
		voice_length.setOnClickListener(this);
		voice_length_play.setOnClickListener(this);
		record_start_ll.setOnClickListener(this);
		record_stop_ll.setOnClickListener(this);
		record_restart_ll.setOnClickListener(this);
		record_continue_ll.setOnClickListener(this);
		record_suspend_ll.setOnClickListener(this);
		record_stop_play_ll.setOnClickListener(this);

		record_oparetion.setOnClickListener(this);
		record_title.setOnClickListener(this);

		// When the keyboard action key is pressed, an empty title is put back to the default and
		// the recording panel is shown again.
		record_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if ("".equals(record_title.getText().toString())) {
					record_title.setText(temp_title);
				}
				record_content.setVisibility(View.VISIBLE);
				record_content_view.setVisibility(View.VISIBLE);

				// Returning false leaves the event unconsumed, so the editor's default action
				// handling still runs.
				return false;
			}
		});
		
		// Audio focus is requested on every recording tick in record(). A transient loss, such as
		// another app briefly playing audio, pauses the take.
		afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
			public void onAudioFocusChange(int focusChange) {
				if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
					//暂停录制
					if (recordState == 1) {
						suspend();
					}
				} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
					if (recordState == 0) {
						// 暂时不需要恢复
					}
				} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
					// On a permanent loss the listener gives up focus. The next recording tick
					// requests it again.
					am.abandonAudioFocus(afChangeListener);
				}
			}

		};
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public void onClickEvent(View v) {

		// Most branches first put back the default title if the field is empty, so the title is
		// never left blank after an action.
		switch (v.getId()) {
			// 返回
			case R.id.topbar_left:
	
				
				// Back while actively recording: the take is paused, which stores the current
				// segment, and then the continue-or-give-up dialog is shown.
				if ((recordState == 1) && !inThePause) {
					record_start_ll.setPadding(34, 0, 0, 0);
					if ("".equals(record_title.getText().toString())) {
						record_title.setText(temp_title);
					}
					suspend();//暂停录制
					// 提示继续录制或放弃录制
					showDialog(RecordActivity.this, 1);
				} else if (!(recordState == 2) && !inThePause) {
					// This branch is reached only in state 0 that is not paused, meaning nothing
					// has been recorded, so the screen just closes.
					finish();
					inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				} else {
					// A finished or paused take: any running playback is stopped first and the
					// finished-state buttons are restored before the dialog asks whether to keep
					// the recording.
					if(mMediaPlayer != null && mMediaPlayer.isPlaying()) {
						record_start_ll.setPadding(0, 0, 0, 0);
						if ("".equals(record_title.getText().toString())) {
							record_title.setText(temp_title);
						}
						voice_length.setText(result_time_len);
						if (mMediaPlayer.isPlaying()) {
							mMediaPlayer.reset();
							stopTimer();
						} 
		
						seekbar.setVisibility(View.GONE);
						record_content.setVisibility(View.VISIBLE);
						record_content_view.setVisibility(View.VISIBLE);
						record_stop_play_ll.setVisibility(View.GONE);
						record_restart_ll.setVisibility(View.VISIBLE);
						record_continue_ll.setVisibility(View.VISIBLE);
						voice_length.setVisibility(View.VISIBLE);
						voice_length_play.setVisibility(View.GONE);
						
					}
					// Dialog type 1 either resumes a paused take or discards everything and closes
					// the screen.
					showDialog(RecordActivity.this, 1);
				}

			break;

			case R.id.topRightTV:
	
				// Done is rejected while the counter is still below one second, for example minute
				// 0 and second 0.
				if (minute == 0 && second < 1) {// 暂定小于一秒算录音次数
	
					Toast.makeText(mContext, getResources().getString(R.string.record_ac_short), Toast.LENGTH_SHORT).show();
				} else {
	
					// 过滤空格
					final String filteredTitle = StringUtil.stringFilter(record_title.getText().toString());// 过滤空格
					// The title is written back after filtering, so the rename below uses the
					// filtered text.
					record_title.setText(filteredTitle);
					// State 0 means nothing has been recorded. A hint shows for 500 ms and the
					// screen stays open.
					if (recordState == 0) {
						
						record_popup.setVisibility(View.VISIBLE);
						voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
						record_exp_short.setText(getResources().getString(R.string.record_ac_no_record));
						mHandler.postDelayed(new Runnable() {
							public void run() {
								voice_rcd_hint_tooshort.setVisibility(View.GONE);
								record_popup.setVisibility(View.GONE);
							}
						}, 500);
					} else {
						// 标题不能为空
						if ("".equals(record_title.getText().toString())) {
							
							record_popup.setVisibility(View.VISIBLE);
							voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
							record_exp_short.setText(getResources().getString(R.string.record_ac_record_not_null));
							mHandler.postDelayed(new Runnable() {
								public void run() {
									voice_rcd_hint_tooshort.setVisibility(View.GONE);
									record_popup.setVisibility(View.GONE);
								}
							}, 500);
						}
						// 录制中不能完成
						else if(recordState == 1){
							
							record_popup.setVisibility(View.VISIBLE);
							voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
							record_exp_short.setText(getResources().getString(R.string.record_ac_record_stop));
							mHandler.postDelayed(new Runnable() {
								public void run() {
									voice_rcd_hint_tooshort.setVisibility(View.GONE);
									record_popup.setVisibility(View.GONE);
								}
							}, 500);
						} else {
							
							// 重命名
							final File renamedFile = FileUtil.findUploadSound(record_title.getText().toString() + SUFFIX);
							// The merged file always carries the default title's name. It is
							// renamed to the typed title plus .amr, and the new path is returned
							// under "recordPath".
							File mergedFile = FileUtil.findUploadSound(temp_title + SUFFIX);
							mergedFile.renameTo(renamedFile);
							
							//设置返回数据
							Intent intent = new Intent();
							intent.putExtra("recordPath",renamedFile.getAbsolutePath());
							setResult(Constants.RECORD_FINISH,intent);
							// State is reset before finish so the lifecycle callbacks that follow
							// see no active recording.
							recordState=0;
							finish();
							inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	
						}
					}
	
				}

			break;

			// 标题
			case R.id.record_title:
				// Tapping the title clears it only while it still equals the default, so the user
				// starts typing on an empty field. A custom title is left as it is.
				if (record_title.getText() != null && temp_title.equals(record_title.getText().toString()))
					record_title.setText("");
				
				WindowManager.LayoutParams params = getWindow().getAttributes();
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;

			break;
			// 隐藏
			case R.id.record_oparetion:
				
				if ("".equals(record_title.getText().toString())) {
					record_title.setText(temp_title);
				}
				record_content.setVisibility(View.VISIBLE);
				record_content_view.setVisibility(View.VISIBLE);
				
				inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
			break;
			// 开始录制
			case R.id.record_start_ll:
				
				// Counters and the segment list are only reset when record() succeeded. After a
				// pause, inThePause is cleared and the counters keep running from the paused time.
				if (record()) {
					if (inThePause) {
						inThePause = false;
					} else {
						// A fresh take: time restarts at 00:00 and older segment paths are
						// forgotten.
						second = 0;
						minute = 0;
						list.clear();
					}
					
					if ("".equals(record_title.getText().toString())) {
						record_title.setText(temp_title);
					}
					record_content.setVisibility(View.VISIBLE);
					record_content_view.setVisibility(View.VISIBLE);
					
					record_start_ll.setVisibility(View.GONE);
					record_suspend_ll.setVisibility(View.VISIBLE);
					record_stop_ll.setVisibility(View.VISIBLE);
					seekbar.setVisibility(View.GONE);
					inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	
				}

			break;
			// 暂停
			case R.id.record_suspend_ll:
				
				if ("".equals(record_title.getText().toString())) {
					record_title.setText(temp_title);
				}
				
				// Pausing stores the current segment in list and stops the recorder and the timer.
				suspend();
				
				inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	
			break;
			// 是否结束
			case R.id.record_stop_ll:
			
				if ("".equals(record_title.getText().toString())) {
					record_title.setText(temp_title);
				}
				
				// stopRecord merges the segments, shows the restart and play buttons and sets
				// state 2. For takes under one second it only shows a toast.
				stopRecord();//完成
				
				record_content.setVisibility(View.VISIBLE);
				record_content_view.setVisibility(View.VISIBLE);
				seekbar.setVisibility(View.GONE);
				
				inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	
			break;
			// 重新录制
			case R.id.record_restart_ll:
				
				if ("".equals(record_title.getText().toString())) {
					record_title.setText(temp_title);
				}
				
				// Dialog type 2 asks whether to throw away the finished recording and start again.
				showDialog(RecordActivity.this, 2);
			break;
			// 回放
			case R.id.record_continue_ll:
				
				if ("".equals(record_title.getText().toString())) {
					record_title.setText(temp_title);
				}
				
				voice_length_play.setVisibility(View.VISIBLE);
				voice_length.setVisibility(View.GONE);
				voice_length_play.setText("00:00");
				seekbar.setVisibility(View.VISIBLE);
				
				// 获取文件被播放的地址
				final File file = FileUtil.findUploadSound(temp_title + SUFFIX);
	
				// Playback always reads the merged file named after temp_title, not the renamed
				// one.
				if (file != null && file.exists()) {
					seekbar.setProgress(0);
					playVoice(file);
				} else {
					Toast.makeText(mContext, getResources().getString(R.string.record_ac_record_failed), Toast.LENGTH_LONG).show();
					Log.d("没有选择文件", "没有选择文件");
				}
				
				record_content.setVisibility(View.VISIBLE);
				record_content_view.setVisibility(View.VISIBLE);

				record_restart_ll.setVisibility(View.GONE);
				record_continue_ll.setVisibility(View.GONE);
				record_stop_play_ll.setVisibility(View.VISIBLE);
				
				inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	
			break;
			// 回放结束
			case R.id.record_stop_play_ll:
			
				if ("".equals(record_title.getText().toString())) {
					record_title.setText(temp_title);
				}
				
				voice_length.setText(result_time_len);
				// The time label goes back to the recorded length. Playback is reset and its timer
				// cancelled only when the player is actually playing.
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.reset();
					stopTimer();
				}

				seekbar.setVisibility(View.GONE);
				record_content.setVisibility(View.VISIBLE);
				record_content_view.setVisibility(View.VISIBLE);
				record_stop_play_ll.setVisibility(View.GONE);
					
				record_restart_ll.setVisibility(View.VISIBLE);
				record_continue_ll.setVisibility(View.VISIBLE);
				voice_length.setVisibility(View.VISIBLE);
				voice_length_play.setVisibility(View.GONE);
				
				inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	
			break;
	
			default:
				
				if ("".equals(record_title.getText().toString())) {
					record_title.setText(temp_title);
				}
				record_content.setVisibility(View.VISIBLE);
				record_content_view.setVisibility(View.VISIBLE);
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key: during an active or paused take (state 1) the recording is paused and false is
		// returned. A finished take (state 2) brings up the keep-or-discard dialog. In state 0 the
		// activity finishes and the event also goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("".equals(record_title.getText().toString())) {
				record_title.setText(temp_title);
			}
			
			record_content.setVisibility(View.VISIBLE);
			record_content_view.setVisibility(View.VISIBLE);
			
			if (recordState == 1) {
				suspend();
				return false;
			} else if (recordState == 2) {
				showDialog(RecordActivity.this, 1);
				return false;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Resets to the "never recorded" state. A running recorder is stopped, the merged file and the
	 * current segment are deleted, the counters and segment list are cleared, and only the start
	 * button is shown.
	 */
	private void restoreRecord() {
		
		stop();
		if (myPlayFile != null && myPlayFile.exists()) {
			myPlayFile.delete();
		}

		if (mRecAudioFile != null) {
			mRecAudioFile.delete();
		}

		isPause = false;
		inThePause = false;
		second = 0;
		minute = 0;
		if (mTimer != null) {
			mTimer.cancel();
		}
		list.clear();
		recordState = 0;
		// Both time labels show 00:00 after the reset.
		result_time_len = "00:00";

		//修改Notification
		isNotif = false;
		notif_min = "";
		notif_second = "";
		
		voice_length.setText(result_time_len);
		voice_length_play.setText(result_time_len);
		
		record_content.setVisibility(View.VISIBLE);
		record_content_view.setVisibility(View.VISIBLE);

		record_start_ll.setVisibility(View.VISIBLE);
		record_restart_ll.setVisibility(View.GONE);
		record_continue_ll.setVisibility(View.GONE);
		record_suspend_ll.setVisibility(View.GONE);
		record_stop_ll.setVisibility(View.GONE);
		seekbar.setVisibility(View.GONE);
		
		inputManager.hideSoftInputFromWindow(record_restart_ll.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Starts a new segment in a new timestamp-named file and returns true once the recorder is
	 * running. It returns false after showing a prompt when prepare or start throws. It does not
	 * touch list; suspend or stopRecord add the segment's path later.
	 */
	private boolean record() {

		String timeStamp = DateUtil.getDateNumber(new Date());
		// Each call creates a new segment file, so pausing and resuming leaves several files in
		// the folder until mergeSegments combines them.
		mRecAudioFile = new File(myRecAudioDir, timeStamp + SUFFIX);
		// Any leftover recorder is stopped and released first. stop() can throw when it captured
		// no audio, and that case is ignored.
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} catch (Exception e) {
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}

		// AMR-NB container and encoder. mergeSegments depends on every segment having the same
		// format so they can be joined byte by byte.
		mMediaRecorder = new MediaRecorder();
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mMediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());

		try {
			// prepare must come after the source, format, encoder and output file are set.
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (Exception e) {
			// 权限被禁用或者不支持录音
			showConfirmPrompt(null, getResources().getString(R.string.record_ac_record_forbidden), getResources().getString(R.string.btn_goback), new DialogInterface.OnClickListener() {
				// 返回
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			}, null, null);
			// On failure the half-configured recorder is released and set to null, so mPollTask
			// and stop() treat it as absent.
			try {
				mMediaRecorder.stop();
			} catch (Exception e2) {
			}
			mMediaRecorder.release();
			mMediaRecorder = null;

			return false;
		}
		// Starts the amplitude polling chain that drives updateDisplay.
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

			public void onInfo(MediaRecorder mr, int what, int extra) {
				mr.getMaxAmplitude();
			}
		});

		record_start_ll.setVisibility(View.GONE);
		record_suspend_ll.setVisibility(View.VISIBLE);
		record_stop_ll.setVisibility(View.VISIBLE);

		// State 1 means a take is in progress. The start, pause and stop buttons are set to match.
		recordState=1;//录制中
		
		// Tells the shared handler to render the recording counter.
		timerType = 1;
		
		// Runs on the Timer's own thread. It only advances the counters and posts message 1, and
		// the view updates happen in handler on the main thread. For example, second 59 at minute
		// 0 becomes second 0 at minute 1.
		TimerTask timerTask = new TimerTask() {
			public void run() {
				second = second + 1;
				if (second >= 60) {
					second = 0;
					minute = minute + 1;
				}
				handler.sendEmptyMessage(1);

				// Focus is requested again each second, so a transient loss, and the pause it
				// triggers, can occur at any time during the take.
				am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			}
		};

		mTimer = new Timer();
		// The first tick comes one second after start, so the label shows 00:01 after one second
		// of recording.
		mTimer.schedule(timerTask, 1000, 1000);
		
		return true;
	}

	/**
	 * 更新音量信号提示
	 */
	private void updateDisplay(double amplitude) {
		// The raw peak amplitude is divided by 2000 to pick a level. For example, 9500 gives 4 and
		// shows record6. Level 8 and above falls to the default case.
		int level = (int) amplitude;
		level = level / 2000;
		switch (level) {
			case 0:
				record_content_view.setImageResource(R.drawable.record0);
			break;
			case 1:
				record_content_view.setImageResource(R.drawable.record7);
			break;
			case 2:
				record_content_view.setImageResource(R.drawable.record3);
			break;
			case 3:
				record_content_view.setImageResource(R.drawable.record4);
			break;
			case 4:
				record_content_view.setImageResource(R.drawable.record6);
			break;
			case 5:
				record_content_view.setImageResource(R.drawable.record8);
			break;
			case 6:
				record_content_view.setImageResource(R.drawable.record2);
			break;
			case 7:
				record_content_view.setImageResource(R.drawable.record1);
			break;
			default:
				record_content_view.setImageResource(R.drawable.record1);
			break;
		}
	}

	private void stop() {
		// The recorder is only stopped when both the file and the recorder exist. The
		// pause-then-stop path can call this after the recorder was already released. stop()
		// throws when no audio was written yet; the recorder is released all the same.
		if (mRecAudioFile != null && mMediaRecorder != null) {
			mHandler.removeCallbacks(mPollTask);
			try {
				mMediaRecorder.stop();
			} catch (Exception e) {
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		
		// The level image is set back to record0 whenever recording stops.
		record_content_view.setImageResource(R.drawable.record0);
		
		// The timer is cancelled but the reference is kept. A cancelled Timer cannot schedule
		// again, which is why record() and playVoice always create a new one.
		if (mTimer != null)
			mTimer.cancel();
	}

	/**
	 * 播放录音
	 * */
	public void playVoice(File voiceFile) {

		try {

			// Works as a toggle: while playing, a second call stops playback and its timer instead
			// of starting again.
			if (mMediaPlayer.isPlaying()) {

				mMediaPlayer.reset();
				stopTimer();

			} else {

				Uri voiceUri = Uri.fromFile(voiceFile);

				// The previous player is released before create() returns a new player that is
				// already prepared with the file.
				mMediaPlayer.release();

				// create() returns null when the file cannot be played. In that case the unusable
				// file is deleted and an idle player takes the place of the released one.
				mMediaPlayer = MediaPlayer.create(mContext, voiceUri);

				if (mMediaPlayer == null) {
					mMediaPlayer = new MediaPlayer();

					if (voiceFile != null && voiceFile.exists())
						voiceFile.delete();

				} else {
					mMediaPlayer.setLooping(false);

					// The progress bar range is the clip duration in milliseconds, matching the
					// getCurrentPosition values set on each tick.
					seekbar.setMax(mMediaPlayer.getDuration());

					// 定时刷新播放器的进度
					second_play = 0;
					minute_play = 0;

					timerType = 2;
						
					// Advances the playback counter once a second, for example 00:59 then 01:00,
					// and moves the progress bar. Ticks are skipped while isChanging is set.
					mTimerTask = new TimerTask() {
		
						@Override
						public void run() {

							if(isChanging==true) {
								return;
							}
							
							seekbar.setProgress(mMediaPlayer.getCurrentPosition());
							
							second_play = second_play + 1;
							if (second_play >= 60) {
								second_play = 0;
								minute_play = minute_play + 1;
							}

							
							handler.sendEmptyMessage(1);
							
						}
					};
					
					mTimer = new Timer();
					mTimer.schedule(mTimerTask, 1000, 1000);
					
					// Playback starts after the timer is scheduled, so the first counter update
					// comes about one second in.
					mMediaPlayer.start(); 

					// On completion the finished-state buttons are restored, the label shows the
					// recorded length and the playback timer is cancelled.
					mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// 播放完成
							record_stop_play_ll.setVisibility(View.GONE);
							voice_length_play.setVisibility(View.GONE);
							voice_length.setVisibility(View.VISIBLE);
							record_restart_ll.setVisibility(View.VISIBLE);
							record_continue_ll.setVisibility(View.VISIBLE);
							seekbar.setVisibility(View.GONE);
							voice_length.setText(result_time_len);
							mTimer.cancel();
						}
					});

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels and clears both the timer and the playback task so nothing runs on a timer after
	 * playback stops.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * Receives the per-second messages from both timer tasks on the main thread, where views can
	 * be updated.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// timerType selects which counter the shared handler renders. 1 is the recording counter
			// and any other value is the playback counter. record() and playVoice() set it before
			// starting their timers.
			if (timerType == 1) {

				String s = null;
				if (second < 10) {
					s = "0" + second;
				} else {
					s = "" + second;
				}
				// The minute gets a leading "0" and the seconds are padded to two digits. For
				// example, minute 2 and second 5 give "02:05".
				voice_length.setText("0" + minute + ":" + s);

				//notif布局信息
				notif_min = minute + "";
				notif_second = s;
				// The notification text is only refreshed when onStop has posted a notification.
				if (isNotif) {
					notif_handler.sendEmptyMessage(0);
				}

				// 判断录音时间是否过短
				if (second == 2 && minute == 0 && mRecAudioFile.length() < 1000) {

					// On the tick where the counter reads 00:02, a segment file still under 1000
					// bytes counts as a failed capture and the whole take is reset.
					ToastUtil.showImageToast(mContext, mContext.getResources().getString(R.string.record_ac_record_efficacy), R.drawable.voice_to_short, Toast.LENGTH_SHORT);
					restoreRecord();

				} else if (minute >= 5) {
					// At the five-minute mark a hint shows for one second and the take is finished
					// automatically.
					record_popup.setVisibility(View.VISIBLE);
					voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
					record_exp_short.setText(mContext.getResources().getString(R.string.record_ac_five_min));
					mHandler.postDelayed(new Runnable() {
						public void run() {
							voice_rcd_hint_tooshort.setVisibility(View.GONE);
							record_popup.setVisibility(View.GONE);
						}
					}, 1000);
					stopRecord();
				}

			} else {
				String s = null;
				if (second_play < 10) {
					s = "0" + second_play;
				} else {
					s = "" + second_play;
				}
				// Playback counter, padded the same way as the recording counter.
				voice_length_play.setText("0" + minute_play + ":" + s);
			}
		}
	};

	/**
	 * 合并录音
	 * */
	public void mergeSegments(final List<String> list, boolean isAddLastRecord) {

		try {
			// title is refreshed from the field, but the merged file is still named after
			// temp_title.
			title = record_title.getEditableText().toString();
			
			FileOutputStream fstream = null;
			// The merged file is recreated from scratch on each merge, because the output stream
			// below truncates it.
			File mergedFile = FileUtil.findUploadSound(temp_title + SUFFIX);
			myPlayFile = mergedFile;
			if (!mergedFile.exists()){
				mergedFile.createNewFile();
			}
			
			// Segments are appended in list order, which is the order they were recorded.
			fstream = new FileOutputStream(mergedFile);
			for (int i = 0; i < list.size(); i++) {
				
				File file = new File(list.get(i));
				FileInputStream fis = new FileInputStream(file);
				// The buffer is sized from available(), so each segment is meant to be read in one
				// pass.
				byte[] buffer = new byte[fis.available()];
				int length = buffer.length;
				// The first segment is written whole, including its file header.
				if (i == 0) {
					while (fis.read(buffer) != -1) {
						// 第一个文件整体写入
						fstream.write(buffer, 0, length);
					}
				} else {
					// For each later segment the first 6 bytes are dropped, which the comment
					// inside calls the file header, so the merged file starts with a single
					// header.
					while (fis.read(buffer) != -1) {
						// 之后的文件从index=6开始写入，跳过文件头
						fstream.write(buffer, 6, length - 6);
					}
				}
				fstream.flush();
				fis.close();
			}
			fstream.close();
			// After a successful merge the segment files are deleted. An exception from any
			// earlier step skips this deletion.
			deleteListRecord(isAddLastRecord);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除每次点的录音
	 * */
	private void deleteListRecord(boolean isAddLastRecord) {

		// Deletes every file listed as a segment. Entries whose file no longer exists are skipped.
		for (int i = 0; i < list.size(); i++) {
			File file = new File(list.get(i));
			if (file.exists()) {
				file.delete();
			}
		}

		// The flag also deletes the current segment file. Both callers that pass true have just
		// added that path to list.
		if (isAddLastRecord) {
			mRecAudioFile.delete();
		}
	}

	private void stopRecord() {
		// Same one-second minimum as the Done button. Nothing is merged and the state is left
		// unchanged.
		if (minute == 0 && second < 1) {// 暂定小于一秒算录音次数
			Toast.makeText(mContext, getResources().getString(R.string.record_ac_short), Toast.LENGTH_SHORT).show();
		} else {
			
			// Stops the recording counter. Both branches below end with recordState 2.
			mTimer.cancel();
			// The take was paused at least once. If it is still paused, its last segment is
			// already in list. Otherwise the running segment is added and stopped first.
			if (isPause) {
				// 如果是暂停状态
				if (inThePause) {

					// 已暂停，当前片段已加入列表，直接合并
					mergeSegments(list, false);
				} else {

					// The path is added before stop() so the segment that was just recording is
					// included in the merge.
					list.add(mRecAudioFile.getPath());
					// 停止录制
					stop();
					mergeSegments(list, true);

				}
				isPause = false;
				inThePause = false;
			} else {

				// A take with no pause has a single segment. Its recorder is stopped and released
				// directly, then the segment is merged alone.
				if (mRecAudioFile != null && mMediaRecorder != null) {

					try {
						mMediaRecorder.stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mMediaRecorder.release();
					mMediaRecorder = null;

					// 计算文件的大小
					DecimalFormat df = new DecimalFormat("#.000");
					// Size label in KB up to 1 MiB, otherwise in MB, with three decimals. For
					// example, 524288 bytes gives 512.000K.
					if (mRecAudioFile.length() <= 1024 * 1024) {
						sizeLabel = df.format(mRecAudioFile.length() / 1024.0) + "K";
					} else {

						sizeLabel = df.format(mRecAudioFile.length() / 1024.0 / 1024.0) + "M";
					}
					// The only segment is added before merging, so the merged file is a copy of it
					// with the same header.
					list.add(mRecAudioFile.getPath());
					
					mergeSegments(list, true);

				}
			}
			// Finished state: only the restart and play buttons remain visible.
			record_stop_ll.setVisibility(View.GONE);
			record_start_ll.setVisibility(View.GONE);
			record_suspend_ll.setVisibility(View.GONE);
			record_restart_ll.setVisibility(View.VISIBLE);
			record_continue_ll.setVisibility(View.VISIBLE);

			recordState = 2;// 结束

			// 记录录制完成后的时长
			if (second < 10) {
				// The recorded length shown after recording and playback. For example, minute 1
				// and second 7 give "01:07".
				result_time_len = "0" + minute + ":0" + second;
			} else {
				result_time_len = "0" + minute + ":" + second;
			}
			
			
			//修改Notification
			isNotif = false;
			// Clears the notification counter and stops further notification updates.
			notif_min = "";
			notif_second = "";
		}

	}

	/**
	 * Pauses a take. It is idempotent while paused: the segment is added and the recorder stopped
	 * only on the first call after recording resumes.
	 */
	private void suspend() {
		isPause = true;
		// Without this guard, a second pause from a call, audio focus loss or the back key would
		// add the same segment path again.
		if (!inThePause) {
			list.add(mRecAudioFile.getPath());
			inThePause = true;

			// 停止录制
			stop();
			if (mTimer != null) {
				mTimer.cancel();
			}
		}
		
		// Start now acts as resume, and stop stays visible so the paused take can be finished.
		record_content.setVisibility(View.VISIBLE);
		record_content_view.setVisibility(View.VISIBLE);
		
		record_suspend_ll.setVisibility(View.GONE);
		record_start_ll.setVisibility(View.VISIBLE);
		record_stop_ll.setVisibility(View.VISIBLE);
	}

	/**
	 * 1:弹出是否保存录音对话框（未保存录音） 2：弹出是否放弃上次录音（已保存录音）
	 */
	private void showDialog(Context context, int type) {
		// Type 1 asks whether to keep an unsaved take, and type 2 asks whether to replace a
		// finished one. Any other type shows an empty dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (type == 1) {
			//未保存录音时，继续录音
			
			builder.setMessage(getResources().getString(R.string.prompt_record_unsaved));
			builder.setPositiveButton(getResources().getString(R.string.btn_record_continue),
			// 恢复录制
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Resuming is only done for a paused take. record() starts a new segment,
						// and stopRecord later appends it to the list.
						if (recordState == 1 && inThePause) {
							// 去除暂停状态
							record();
							inThePause = false;
						}
						inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});
			builder.setNegativeButton(getResources().getString(R.string.btn_record_give_up),
			// 放弃录制（底下恢复状态）
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// 重置相关状态
						if (myPlayFile != null && myPlayFile.exists()) {
							myPlayFile.delete();
						}
						isPause = false;
						inThePause = false;
						second = 0;
						minute = 0;
						recordState = 0;
						list.clear();
						if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
							mMediaPlayer.reset();
						}
						// Releases a recorder that may still be live and cancels the timer.
						stop();

						if (mRecAudioFile != null) {
							mRecAudioFile.delete();
						}
						finish();
						inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});

		} else if (type == 2) {
			//已保存录音，继续录音
			builder.setMessage(getResources().getString(R.string.prompt_record_replace));
			builder.setPositiveButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			builder.setNegativeButton(getResources().getString(R.string.record_ac_record_again),
			// 重新录制
				new DialogInterface.OnClickListener() {
					// Replacing a finished take resets everything through restoreRecord and stays
					// on this screen.
					public void onClick(DialogInterface dialog, int id) {
						// 重置相关状态
						
						restoreRecord();//重启
						
					}
				});
		}

		builder.show();
	}

	class MySeekbar implements SeekBar.OnSeekBarChangeListener{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isChanging = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mMediaPlayer.seekTo(seekbar.getProgress());
			isChanging = false;
		}
		
	}
	/**
	 * When the screen is hidden during an active or paused take (state 1), an ongoing notification
	 * is posted and its text is filled in at once.
	 */
	@Override
	protected void onStop() {
		
		//如果录制
		if (recordState == 1) {
			setNotif(mContext, getResources().getString(R.string.processing_recording));
			notif_handler.sendEmptyMessage(0);
		}
		
		super.onStop();
	}

	@Override
	protected void onStart() {
		
		// Returning to the screen removes every notification from this manager and clears the
		// reference, so later ticks skip the notify call.
		if (manager != null) {
			manager.cancelAll();
			manager = null;
		}
		
		super.onStart();
	}

	// 设置录音图标Notification
	private void setNotif(Context context, String msg) {
		// Setting isNotif makes each recording tick refresh the notification text through
		// notif_handler.
		isNotif = true;
		
		manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notif = new Notification(R.drawable.app_logo, msg, System.currentTimeMillis());
		
		// Auto-cancel and ongoing flags are both set on the notification.
		notif.flags |= Notification.FLAG_AUTO_CANCEL;//点击后自动清除
		notif.flags |= Notification.FLAG_ONGOING_EVENT;//正在进行的事件
		
		Intent intent = new Intent(context, RecordActivity.class);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		//如果存在，即返回自己
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Tapping the notification reopens this activity. SINGLE_TOP reuses it when it is already
		// on top, and FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		notif.contentView = new RemoteViews(this.getPackageName(), R.layout.view_notif_content);
		notif.contentIntent = pIntent;
		
		// ID 0 is used for every notify call, so each update replaces the same notification.
		manager.notify(0, notif);
		
	}

	/**
	 * Runs on the main thread. Message 0 rewrites the notification text, and message 1 shows a
	 * brief "done" hint.
	 */
	@SuppressLint("HandlerLeak")
	private Handler notif_handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
				case 0:
					Log.d("notif_handler", "0" + notif_min + ":" + notif_second);
					// The text comes from the minute and padded seconds stored by handler. For
					// example, minute 3 and seconds "09" give " 03:09".
					notif.contentView.setTextViewText(R.id.content_notif_view_text, mContext.getResources().getString(R.string.processing_recording2) + " 0" + notif_min + ":" + notif_second);
					
					// manager is null after onStart, so no notification is re-posted once the user
					// has returned.
					if (manager != null)
						manager.notify(0, notif);
					break;
				// Shows the recording-done hint for 500 ms.
				case 1://已录制完成，弹框
					
					record_popup.setVisibility(View.VISIBLE);
					voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
					record_exp_short.setText(mContext.getResources().getString(R.string.record_ac_record_done));
					mHandler.postDelayed(new Runnable() {
						public void run() {
							voice_rcd_hint_tooshort.setVisibility(View.GONE);
							record_popup.setVisibility(View.GONE);
						}
					}, 500);
					
					break;

				default:
					break;
			}
			
		};
	};
	
	/**
	 * 收到广播时暂停录制，并注销自身
	 */
	BroadcastReceiver lockReceiver =new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if(recordState == 1&&intent.getAction().equals("org.crazyit.action.CRAZY_BROADCAST")){
				suspend();
			}
			context.unregisterReceiver(lockReceiver);
		}
		
	};

	@Override
	protected void onDestroy() {
		

		// Active playback is stopped here; the player is released and the call listener removed.
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.reset();
			stopTimer();
		}
		mMediaPlayer.release();
		telManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	public String getPageID() {
		return "Record";
	}
}
