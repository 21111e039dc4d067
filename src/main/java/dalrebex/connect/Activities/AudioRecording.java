/*
 * Records up to 45 seconds of microphone audio into one file on external storage, then lets the
 * user play it back, remove it or record it again. Every action starts from a button listener set
 * in onCreate: starting builds a recorder with setupAudioRecorder and starts a 45-second
 * CountDownTimer that drives the circular progress bar and the time text. Stopping, or the timer
 * running out, stops the recorder. Playing swaps in a second timer sized by playtime and runs a
 * MediaPlayer on the same file. The listeners share outputFile, directory, myAudioRecorder,
 * mediaPlayer, both timers, timeLeft, playtime and ispressed, so stop, play, remove and re-record
 * rely on a start tap or reRecordAudio having set outputFile and created countDownTimer first.
 */
package dalrebex.connect.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dalrebex.connect.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class AudioRecording extends AppCompatActivity {

    // Initialising components
    Boolean ispressed = false, ispressedForPlayorPause = false;

    private CountDownTimer countDownTimer;
    private CountDownTimer remainingCountDownTimer;
    /**
     * Length of one recording in milliseconds, 45000 (45 s); setTimerValues sets it back to the
     * same value before each countdown.
     */
    private long timeCountInMilliSeconds = 45000;
    MediaPlayer mediaPlayer;
    /**
     * startStop sets STARTED and the recording timer's onFinish sets STOPPED; startStop runs the
     * same steps for either value.
     */
    private enum TimerStatus {
        STARTED,
        STOPPED
    }
    private TimerStatus timerStatus = TimerStatus.STOPPED;
    private ProgressBar progressBarCircle;
    TextView textViewTime;
    FloatingActionButton startRecording;
    FloatingActionButton stopRecording;
    FloatingActionButton playRecording;
    FloatingActionButton pauseRecording;
    FloatingActionButton removeRecordingTxt;
    LinearLayout startRecordingLayout;
    LinearLayout stopRecordingLayout;
    TextView startRecordingStatusTxt;
    TextView stopRecordingStatusTxt;
    TextView re_RecordingTxt;
    private MediaRecorder myAudioRecorder;
    /**
     * Full path of the single recording, made from the external storage directory plus
     * SAVED_AUDIO_NAME; it is set only by the start tap and by reRecordAudio.
     */
    private String outputFile;
    private String SAVED_AUDIO_NAME = "/recorded_audio.wav";
    /**
     * Milliseconds of audio to play back; it sizes the playback timer and its progress bar.
     */
    long playtime;
    File directory ;
    /**
     * Seconds of playback shown so far; the playback timer adds one on each tick, and it goes back
     * to 0 on pause or when playback finishes.
     */
    int counter;
    /**
     * Milliseconds left on the recording timer at its last tick; the stop tap uses it to work out
     * playtime.
     */
    long timeLeft;
    ImageButton backbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_recording);
        // Must come before the listeners are attached, because each listener reads the view fields
        // that initViews fills.
        initViews();         // Referencing buttons and initializing it
        startRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Build the output path on the external storage directory
                outputFile = Environment.getExternalStorageDirectory() + SAVED_AUDIO_NAME;
                Log.e("path",outputFile);

                /*
                 * Create the parent directory of the output file if it does not exist;
                 * give up if it cannot be created.
                 */
                directory = new File(outputFile).getParentFile();
                if (!directory.exists() && !directory.mkdirs()) {
                    return ;
                }
                // Initialize and set up the recorder
                setupAudioRecorder();
                // Set the output file for the recorder
                myAudioRecorder.setOutputFile(outputFile);
                startRecordingLayout.setVisibility(View.GONE);
                startRecordingStatusTxt.setVisibility(View.INVISIBLE);
                // The countdown starts before prepare(), so when prepare() or start() throws,
                // recordingFailed has a running timer to cancel.
                startStop();
                stopRecordingLayout.setVisibility(View.VISIBLE);
                stopRecordingStatusTxt.setVisibility(View.VISIBLE);
                try {
                    // prepare() must succeed before start(). When either fails nothing is
                    // recorded, and the screen says so.
                    myAudioRecorder.prepare();
                    myAudioRecorder.start();
                } catch (IllegalStateException ise) {
                    recordingFailed();
                    return;
                }catch (IOException ioe) {
                    ioe.printStackTrace();
                    recordingFailed();
                    return;
                }
                stopRecordingStatusTxt.setText(" Recording ... ");
            }
        });

        stopRecording.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ispressed lets only one stop tap save the recording; it goes back to false
                    // only on a successful remove or on re-record.
                    if(!ispressed){
                        ispressed = true;
                    // The recorder is null here once the 45-second timer has already stopped it,
                    // or after a failed start.
                    if(myAudioRecorder != null){

                        stopCountDownTimer();
                        playRecording.show();
                        try{
                            myAudioRecorder.stop();
                            myAudioRecorder.release();
                            myAudioRecorder  = null;
                        }catch(RuntimeException stopException){
                            // Nothing was captured: the recorder is let go and no audio is kept.
                            myAudioRecorder.release();
                            myAudioRecorder = null;
                            new File(outputFile).delete();
                            stopRecordingStatusTxt.setText("Unable to Save Audio");
                            return;
                        }

                        stopRecordingStatusTxt.setText("Audio Saved");
                        // For example, if the last tick reported 30000 ms left, playtime is 45000
                        // - 30000 = 15000 ms. Ticks come once a second, so the value can be up to
                        // about a second off.
                        playtime = timeCountInMilliSeconds - timeLeft;
                        // Closing the activity leads to onDestroy, which cancels both timers and
                        // releases the player.
                        finish();
                    }
                }else{
                        stopRecordingStatusTxt.setText("Recording Already Saved");
                    }
                }
        });

        playRecording.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                    // The play button toggles its selected state: selected means play, and a
                    // second tap pauses.
                    view.setSelected(!view.isSelected());
                    if (view.isSelected()) {
                        ispressedForPlayorPause = true;
                        playRecording.setImageResource(R.drawable.ic_pause_recording);
                        // The recording timer is cancelled and the bar is resized to playtime, so
                        // the playback timer can drive the same ring and text.
                        stopCountDownTimer();
                        setRemainingProgressBarValue();
                        runRemainingCountDownTimer();
                        // A new player is created on each play tap, the previous one let go, and
                        // reads the same file the recorder wrote.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        mediaPlayer = new MediaPlayer();
                        try {
                            mediaPlayer.setDataSource(outputFile);
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // The recording cannot be read, so nothing plays.
                            remainingCountDownTimer.cancel();
                            view.setSelected(false);
                            playRecording.setImageResource(R.drawable.ic_play_recording);
                            stopRecordingStatusTxt.setText("Unable to Play Audio");
                        }
                    } else {
                        // On pause the playback timer stops and the count goes back to zero, so
                        // the next play starts again from 0.
                        playRecording.setImageResource(R.drawable.ic_play_recording);
                        remainingCountDownTimer.cancel();
                        counter = 0;
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            // A fresh recorder is set up on the same file but not prepared or
                            // started; the next start tap builds another one anyway.
                            setupAudioRecorder();
                            myAudioRecorder.setOutputFile(outputFile);
                        }else{
                            setupAudioRecorder();
                            myAudioRecorder.setOutputFile(outputFile);
                        }
                    }

                }
        });

        removeRecordingTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // outputFile is set only by a start tap or by reRecordAudio, so one of them must
                // have run before this tap.
                File recordedFile = new File(outputFile);
                Boolean result = recordedFile.delete();

                    if(result){
                        playRecording.hide();
                        pauseRecording.hide();
                        // Clearing ispressed lets the stop button save again after a new
                        // recording.
                        ispressed = false;
                        stopRecordingLayout.setVisibility(View.GONE);
                        stopRecordingStatusTxt.setVisibility(View.GONE);
                        startRecordingLayout.setVisibility(View.VISIBLE);
                        stopCountDownTimer();
                        // The text is written directly as 0:45, the full recording length, and is
                        // not produced by hmsTimeFormatter.
                        textViewTime.setText("0:45");
                        setProgressBarValues();
                    }
                    else{
                        stopRecordingStatusTxt.setText("Unable to Remove Audio File");
                    }
            }
        });

        re_RecordingTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File recordedFile = new File(outputFile);
                recordedFile.delete();
                // directory is the parent folder found by the last start or re-record; this branch
                // also clears ispressed so the new take can be saved.
                if (directory.exists()) {
                    File one=new File(outputFile);
                    one.delete();
                    ispressed = false;
                    playRecording.hide();
                    stopRecordingStatusTxt.setText(" Recording ...");
                    reRecordAudio();
                } else {
                    stopRecordingStatusTxt.setText("Unable to re-Record Audio");
                }
            }
        });

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /** The microphone could not be had: nothing is recorded, so the screen goes back to its start. */
    private void recordingFailed() {
        // Runs only right after setupAudioRecorder, so myAudioRecorder is not null when it is
        // released below.
        stopCountDownTimer();
        myAudioRecorder.release();
        myAudioRecorder = null;
        stopRecordingLayout.setVisibility(View.GONE);
        stopRecordingStatusTxt.setVisibility(View.GONE);
        startRecordingLayout.setVisibility(View.VISIBLE);
        startRecordingStatusTxt.setVisibility(View.VISIBLE);
        startRecordingStatusTxt.setText("Unable to Record Audio");
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen lets go of the microphone, the player and the timers.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (remainingCountDownTimer != null) {
            remainingCountDownTimer.cancel();
        }
        if (myAudioRecorder != null) {
            myAudioRecorder.release();
            myAudioRecorder = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    public void initViews(){
        progressBarCircle = (ProgressBar)  findViewById(R.id.progressBarCircle);
        textViewTime = (TextView)             findViewById(R.id.txt_timer);
        startRecording = (FloatingActionButton) findViewById(R.id.start_recording);
        stopRecording = (FloatingActionButton) findViewById(R.id.stop_recording);
        playRecording = (FloatingActionButton) findViewById(R.id.play_recording);
        pauseRecording = (FloatingActionButton) findViewById(R.id.pause_recording);
        startRecordingLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        stopRecordingLayout = (LinearLayout) findViewById(R.id.bottom_layout_stop);
        startRecordingStatusTxt = (TextView)findViewById(R.id.status_start_recording_txt);
        stopRecordingStatusTxt =  (TextView)findViewById(R.id.status_stop_recording_txt);
        re_RecordingTxt =  (TextView)findViewById(R.id.re_record_text);
        removeRecordingTxt = (FloatingActionButton)findViewById(R.id.remove_recording_txt);
        backbtn = (ImageButton)findViewById(R.id.back_btn);
        // The screen opens with only the start controls showing; a start tap swaps in the stop
        // layout.
        stopRecordingLayout.setVisibility(View.GONE);
        stopRecordingStatusTxt.setVisibility(View.GONE);
        startRecordingStatusTxt.setText("Start Recording");
    }

    /**
     * Visits each child of a directory before the directory itself, depth first, and logs every
     * path that still exists.
     */
    public void deleteRecursive(File fileOrDirectory){
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        if(fileOrDirectory.exists()){
            Log.e("delete rec",fileOrDirectory.toString());
        }
    }

    private void startStop() {
        // Both branches reset the length to 45 s, fill the ring, mark the status STARTED and start
        // a new countdown.
        if (timerStatus == TimerStatus.STOPPED) {
            setTimerValues();             // Call to initialize the timer values

            setProgressBarValues();

            timerStatus = TimerStatus.STARTED;

            startCountDownTimer();      // Method to start count down timer

        } else {
            setTimerValues();

            setProgressBarValues();

            timerStatus = TimerStatus.STARTED;     // Changing the timer status to started

            startCountDownTimer();     // Method to start to count down timer
        }
    }

    private void setTimerValues() {
              // 45 * 1000 = 45000 ms, the same value the field starts with.
              timeCountInMilliSeconds = 45 * 1000;
    }

    private void startCountDownTimer() {
        // Ticks every 1000 ms from 45000 down; each tick updates the text, the ring and timeLeft.
        countDownTimer = new CountDownTimer(timeCountInMilliSeconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textViewTime.setText(hmsTimeFormatter(millisUntilFinished));
                // The progress is the number of whole seconds left, for example 30500 ms gives 30
                // on a ring whose maximum is 45.
                progressBarCircle.setProgress((int)(millisUntilFinished/1000));
                timeLeft = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // When time runs out the text and ring go back to the full 45 s, and the recorder
                // is stopped here instead of by the stop tap.
                textViewTime.setText(hmsTimeFormatter(timeCountInMilliSeconds));
                setProgressBarValues();
                timerStatus = TimerStatus.STOPPED;
                   // Stop can throw if the recorder never captured anything; the recorder is then
                   // let go and the timer finishes.
                   if(myAudioRecorder != null){
                       try{
                           // The play button is shown before stop() is called, so it appears even
                           // if stop() throws.
                           playRecording.show();
                           myAudioRecorder.stop();
                           myAudioRecorder.release();
                           myAudioRecorder  = null;
                           // The whole 45 s were recorded, which is what playback runs for.
                           playtime = timeCountInMilliSeconds;
                           stopRecordingStatusTxt.setText("Audio Record");
                       }catch(RuntimeException stopException){
                           myAudioRecorder.release();
                           myAudioRecorder = null;
                       }
                   }
                   else{
                       stopRecordingStatusTxt.setText("Recording Already Stopped");
                   }
            }
        }.start();
    }

    private void stopCountDownTimer() {
        // Needs countDownTimer to have been created by startCountDownTimer, the only place it is
        // assigned.
        countDownTimer.cancel();
    }
    private void setProgressBarValues() {
        // The cast comes before the division: (int) 45000 is 45000, and 45000 / 1000 gives 45 for
        // both the maximum and the progress, a full ring.
        progressBarCircle.setMax((int) timeCountInMilliSeconds/ 1000);
        progressBarCircle.setProgress((int) timeCountInMilliSeconds/ 1000);
    }

    private String hmsTimeFormatter(long milliSeconds) {

        // The first field is whole hours and the second is the seconds past the last whole minute;
        // for 45000 ms this gives 0 and 45, so "00:45".
        String hms = String.format("%02d:%02d",
               TimeUnit.MILLISECONDS.toHours(milliSeconds),
               TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));

        return hms;
    }
    public void showExistFileDialog(){
        // On YES, only the timer display is reset: the countdown is cancelled, "0:00" is shown and
        // the ring is refilled. NO just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Delete...");
        builder.setMessage("Are you sure you want delete Existing Recording?");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopCountDownTimer();
                textViewTime.setText("0:00");
                setProgressBarValues();
            }

        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });

        builder.show();
    }

    public void setupAudioRecorder(){

        // MediaRecorder requires the source before the output format and the format before the
        // encoder; changing this order makes the setters throw. A recorder set up before is let go.
        if (myAudioRecorder != null) {
            myAudioRecorder.release();
        }
        // A new MediaRecorder is built for every take and configured here; outputFile is set by
        // the caller after this returns.
        myAudioRecorder = new MediaRecorder();
        myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // Mono capture; 44100 is passed as the encoding bit rate in bits per second.
        myAudioRecorder.setAudioChannels(1);
        myAudioRecorder.setAudioEncodingBitRate(44100);
        // The bytes written are a 3GPP container with AMR-NB audio; the .wav in SAVED_AUDIO_NAME
        // does not change that.
        myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    }

    public void startRecording() throws IllegalStateException, IOException { // start Recording

        // Sets up a recorder from source, format and encoder only. An IOException from prepare()
        // is only logged, and an IllegalStateException reaches the caller as declared.
        myAudioRecorder = new MediaRecorder();
        myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            myAudioRecorder.prepare();
        } catch (IOException e) {
            Log.e("development", "prepare() failed");
        }
        // start() is reached even when prepare() has just logged a failure.
        myAudioRecorder.start();
    }
    public void reRecordAudio(){

        // Follows the same steps as the start tap, but first cancels the running countdown and
        // shows "0:00", and it leaves the stop layout visible.
        stopCountDownTimer();
        textViewTime.setText("0:00");
        setProgressBarValues();
        outputFile = Environment.getExternalStorageDirectory() + SAVED_AUDIO_NAME;
        directory = new File(outputFile).getParentFile();
        if (!directory.exists() && !directory.mkdirs()) {
            return ;
        }
        setupAudioRecorder();
        myAudioRecorder.setOutputFile(outputFile);
        // As with the start tap, the countdown starts before prepare(), so recordingFailed can
        // cancel it if recording cannot begin.
        startStop();

        try {
            myAudioRecorder.prepare();
            myAudioRecorder.start();
        } catch (IllegalStateException ise) {
            recordingFailed();
            return;
        }catch (IOException ioe) {
            ioe.printStackTrace();
            recordingFailed();
            return;
        }
        // Only reached when prepare() and start() both succeeded.
        startRecordingStatusTxt.setText("Start Recording ");
    }
    public void runRemainingCountDownTimer(){
        // Counts down playtime in one-second ticks while counter counts up, so the ring falls as
        // the shown seconds rise.
        remainingCountDownTimer = new CountDownTimer(playtime,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textViewTime.setText("0.00");
                // counter is not zero-padded, so the fifth tick shows "0:4" and the eleventh
                // "0:10".
                textViewTime.setText("0:" + counter);
                progressBarCircle.setProgress((int)(millisUntilFinished/1000));
                counter++;
            }

            @Override
            public void onFinish() {
                textViewTime.setText("0.00");
                // Playback ending also cancels the recording timer and refills the ring to the
                // full 45 s.
                stopCountDownTimer();
                setProgressBarValues();
                counter = 0;
            }
        }.start();
    }
    public void setRemainingProgressBarValue() {
        // For a playtime of 15000 the maximum and the progress are both 15, so playback starts on
        // a full ring.
        progressBarCircle.setMax((int) playtime / 1000);
        progressBarCircle.setProgress((int) playtime/ 1000);
    }
}
