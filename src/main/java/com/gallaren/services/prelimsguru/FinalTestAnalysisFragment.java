/*
 * Shows the post-test review: it scores the marked answers against the correct ones, saves the
 * score, and lists the questions with explanation, pictures, source links, verdict and a favourite
 * toggle. onCreateView loads questions, explanations and correct answers and reads the marked
 * answers from the launching intent. It then builds the favourite flags, the list adapter and the
 * navigator color codes in that order, since each reads what was filled before it.
 * bindQuestionItem fills one question's views and is shared by the list adapter, swipe mode and
 * the navigator grid. The answer maps are keyed by question index as a string, so filters build
 * renumbered copies for their adapter, while swipe mode and the grid keep working on the full
 * lists.
 */
package com.gallaren.services.prelimsguru;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class FinalTestAnalysisFragment extends android.support.v4.app.Fragment {

	private ListView listview;
	/**
	 * Replaced on every filter change; swipe mode, the mode toggle and the grid map between
	 * questions and rows through whichever adapter is current.
	 */
	private FinalAnalysisAdapter adapter;
	private SharedPreferences pref ;
	/**
	 * Correct option per question, keyed by the question's index in questions as a string ("0",
	 * "1", ...); its size is also the score denominator.
	 */
	private Hashtable<String, String> correctAnswerForFinalAnalysisHashTable = new Hashtable<String, String>();
	private ArrayList<String> questions = new ArrayList<String>();
	private ArrayList<String> explanations =  new ArrayList<String>();
	/**
	 * Marked answer per question index key, taken from the launching intent; a value of "Skipped"
	 * or "Unanswered", or no entry at all, is treated as skipped.
	 */
	private HashMap<String, String> markedAnswerKeyValuePairForAdapter;
	private int correctAnswerCount = 0;
	private int wrongAnswerCount = 0;
	/**
	 * currentQuestionIndex indexes the full questions list while in swipe mode; the two filter
	 * indexes keep the spinner choices so a reopened filter panel starts from them.
	 */
	private int currentQuestionIndex, correctIncorrectFilterIndex = 0, categoryFilterIndex =0;
	String testType, testGroup, testSet;
	private View rootView;
	/**
	 * These labels are the same strings getAnswerStatus returns, which is how the status filter
	 * compares a question against the chosen option.
	 */
	private final String[] correctIncorrectOptions = {"All","Correct","Incorrect", "Skipped"};
	/**
	 * Order matters: getCategoryTag maps indexes 1 to 9 to tags, and the status listener reads
	 * this array by the category spinner's selected index.
	 */
	private final String[] categoryOptions = {"All","Art & Culture","Ancient & Medieval History","Modern Indian History", "Geography", "Polity", "Environment & Disaster Management", "Economy","Current Affairs, Bodies, Reports & Schemes", "Sci & Tech, Security"};
	private String selectedCategory = "All";
	private LinearLayout progressBarContainer;
	/**
	 * Text size in pixels, read from the first row after a zoom click and stored by saveFontSize.
	 */
	private float fontSize = 0;
	private PopupWindow navigatorPopup;


	/**
	 * True when a question is a saved favourite, keyed by question number (the text before the
	 * first "."); filled by loadFavoriteFlags.
	 */
	private HashMap<String, Boolean> favoriteFlags ;
	/**
	 * Close handler for the navigator popup; showNavigatorGrid assigns navigatorPopup before
	 * attaching this listener.
	 */
	private View.OnClickListener cl = new View.OnClickListener() {

		public void onClick(View v) {
			navigatorPopup.dismiss();

		}
	};
	private PhotoView fullScreenPhotoView;
	/**
	 * Background color per question index key for the navigator grid, filled once by
	 * initColorCodes.
	 */
	private Hashtable<String, String> colorCodes = new Hashtable<String, String>();
	/**
	 * Time of the last banner load; reloads wait at least LaunchActivity.adThresholdMillis after
	 * it.
	 */
	private long lastAdTime = 0;
	/**
	 * The filter panel currently attached, removed by its close button or by any touch on the
	 * list.
	 */
	private View filtersView;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_final_test_analysis, container, false);
		// Unspecified orientation lets the system choose it for this page.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		pref  = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Subject, year and test name come from static fields on LaunchActivity; the subject and
		// year together with the test name form the image folder path used in bindQuestionItem.
		testType = LaunchActivity.pendingSubjectName;
		testGroup = LaunchActivity.selectedYear;

		testSet = LaunchActivity.pendingTestName;

		// Fetching the block of code to load the list items from previously build hashmap.
		Intent myIntent = getActivity().getIntent();
		myIntent.getExtras();
		// This extra is required: the scoring loop, the color codes and every row binding read the
		// map.
		markedAnswerKeyValuePairForAdapter = (HashMap<String,String>) myIntent.getSerializableExtra("com.example.prelimsguru.markedAnswerKeyValuePairForAdapter");

		// loading the questions
		FinalTestAnalysisFragment2.loadQuestions(testSet, testType, getActivity(), correctAnswerForFinalAnalysisHashTable, explanations, questions);

		// removing the blank items added in the question and explanation list.
		explanations.removeAll(Collections.singleton("\uFEFF"));
		questions.removeAll(Collections.singleton("\uFEFF"));

		// Must follow the question load, because each flag's key is taken from a question's text.
		loadFavoriteFlags();

		// linkage to list for showing the questions and navigation details.
		listview = (ListView)rootView.findViewById(R.id.listViewForFinalAnalysis);
		// The first adapter shows the full, unfiltered lists.
		adapter = new FinalAnalysisAdapter(getContext(), questions, explanations, markedAnswerKeyValuePairForAdapter, correctAnswerForFinalAnalysisHashTable);
		listview.setAdapter(adapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
				// Reloads the banner only when the refresh interval has passed and
				// getFirstVisiblePosition() % 5 is 0.
				if(System.currentTimeMillis()-lastAdTime>LaunchActivity.adThresholdMillis && listview.getFirstVisiblePosition()%5==0){
					LaunchActivity.adMobBannerLoading(rootView);
					lastAdTime = System.currentTimeMillis();
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {
			}
		});


		// Setting the final test score and ranking.
		TextView testScoreTextView = (TextView)rootView.findViewById(R.id.testScoreTextView);
		TextView testRankTextView = (TextView)rootView.findViewById(R.id.testRankTextView);
		// A rank is shown only when a value is stored under rankKey; "NoValue" stands for the
		// absent case.
		if(!pref.getString(LaunchActivity.rankKey, "NoValue").equals("NoValue")){
			testRankTextView.setText("Rank: "+pref.getString(LaunchActivity.rankKey, "NoValue"));
		}else testRankTextView.setText("");
		progressBarContainer = (LinearLayout) rootView.findViewById(R.id.progressBarContainer);

		// Counts right and wrong answers; skipped or unanswered entries, and keys with no correct
		// answer, count as neither. The comparison is exact, case included.
		for (Map.Entry<String,String> entry:markedAnswerKeyValuePairForAdapter.entrySet()){

			if(!markedAnswerKeyValuePairForAdapter.get(entry.getKey()).equals("Skipped") && !markedAnswerKeyValuePairForAdapter.get(entry.getKey()).equals("Unanswered")){
				if(correctAnswerForFinalAnalysisHashTable.get(entry.getKey())!=null)
					if(correctAnswerForFinalAnalysisHashTable.get(entry.getKey()).equals(entry.getValue()))
						correctAnswerCount = correctAnswerCount + 1;
					else wrongAnswerCount = wrongAnswerCount + 1;
			}
		}

		rootView.findViewById(R.id.fullScreenCloseButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rootView.findViewById(R.id.fullScreenImageContainer).setVisibility(View.GONE);
			}
		});

		// Two marks per correct answer, with a third of an answer deducted for each wrong one.
		String resultString = "";
		// Example: 10 correct and 3 wrong out of 100 gives f = 10 - 3/3 = 9, shown as "18.00/200";
		// with no wrong answers the else branch gives the same value, 2 times the correct count.
		if(wrongAnswerCount!=0){
			float f = correctAnswerCount- ((float)wrongAnswerCount/3);
			resultString = String.format("%.2f", 2*f)+"/"+2* correctAnswerForFinalAnalysisHashTable.size();

		}else resultString = String.format("%.2f", 2*(float)correctAnswerCount)+"/"+2* correctAnswerForFinalAnalysisHashTable.size();
		testScoreTextView.setText("Score : "+resultString);

		// Saving the score.
		if(!LaunchActivity.scoreSubmitted) {
			SharedPreferences.Editor e;
			e = pref.edit();
			e.putString(LaunchActivity.testScoreReferenceKey, resultString);
			e.apply();
			LaunchActivity p = new LaunchActivity();
			p.saveScorePreferences(getContext(), pref);


		}


		//*****ADMOB IMPLEMENTATION [START]*******/
		LaunchActivity.adMobBannerLoading(rootView);
		// This first load starts the interval the scroll listener checks before reloading.
		lastAdTime = System.currentTimeMillis();

		setupContextMenu(rootView);
		// Runs after the questions and marked answers are loaded, since it walks questions and
		// both answer maps; the grid later reads every key it writes.
		initColorCodes(rootView);
		return rootView;
	}

	private void initColorCodes(View view){

		try {
			for (int i = 0; i < questions.size(); i++) {
				// Green means the marked answer equals the correct one, ignoring case; blue means
				// unanswered or skipped, as a missing marked answer counts; red is anything else.
				if(markedAnswerKeyValuePairForAdapter.get(i+"")==null || markedAnswerKeyValuePairForAdapter.get(i+"").equalsIgnoreCase("Unanswered") || markedAnswerKeyValuePairForAdapter.get(i+"").equalsIgnoreCase("Skipped")){
					colorCodes.put(i+"", "#FF4663F4");

				} else if(markedAnswerKeyValuePairForAdapter.get(i+"").equalsIgnoreCase(correctAnswerForFinalAnalysisHashTable.get(i+""))) {
					colorCodes.put(i+"", "#FF07E404");
				} else {
					colorCodes.put(i+"", "#FFEC0524");
				}


			}
		}catch (NullPointerException e){
			Log.e("ERROR_GETTIN_COLOR_CODE", e.getMessage());
		}

	}

	/**
	 * Fills one question's views from the given lists and maps at position. The parameters shadow
	 * the same-named fields, so a filtered adapter's renumbered lists and maps are the ones read
	 * here. Pictures, font size, favourite state, question and explanation text, source links and
	 * the verdict are set in that order.
	 */
	private void bindQuestionItem(final Context c, ArrayList<String> questions, ArrayList<String> explanations, HashMap<String, String> markedAnswerKeyValuePairForAdapter,
								  Hashtable<String, String> correctAnswerForFinalAnalysisHashTable, final int position, TextView questionNumberTextView, TextView questionBodyTextView,
								  TextView urlSourceTextView, TextView urlSourceTextView2, TextView explainationBodyTextView, TextView explainationTagTextView,
								  TextView correctAnswerTextView, TextView correctOrIncorrectTextView, TextView yourAnswerTextView, PhotoView photoView1,PhotoView photoView2,
						 		  ImageButton b, ImageButton fullscreenButton1, ImageButton fullscreenButton2) {

		// Example: for question text "12. Which ..." the pictures are "12.1.png" and "12.2.png" in
		// the folder .nomedia/images/<subject><year>/<test>/ under the app's external files
		// directory.
		String imageFilePath = c.getExternalFilesDir(null)+"/.nomedia/images/"+testType+testGroup+"/"+testSet+"/";
		if(!imageFilePath.contains(".nomedia")){
			Toast.makeText(c, "nomedia missing", Toast.LENGTH_LONG).show();
		}
		final String imagePath1 = imageFilePath + questions.get(position).split("\\.")[0]+".1"+".png";
		File imageFile1= new File(imagePath1);

		// Each fullscreen button is shown only when its picture file exists.
		if(imageFile1.exists()){
			fullscreenButton1.setVisibility(View.VISIBLE);
		}else fullscreenButton1.setVisibility(View.GONE);



		com.squareup.picasso.Picasso.with(c)
				.load(imageFile1)
				.into(photoView1);

		// for the second image.
		final String imagePath2 = imageFilePath + questions.get(position).split("\\.")[0]+".2"+".png";
		File imageFile2= new File(imagePath2);

		if(imageFile2.exists()){
			fullscreenButton2.setVisibility(View.VISIBLE);
		}else fullscreenButton2.setVisibility(View.GONE);


		com.squareup.picasso.Picasso.with(c)
				.load(imageFile2)
				.into(photoView2);

		// The handlers close over the File objects, so the fullscreen view shows the same picture
		// as the row that was tapped.
		fullscreenButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fullScreenPhotoView = rootView.findViewById(R.id.fullScreenPhotoView);
				com.squareup.picasso.Picasso.with(c)
						.load(imageFile1)
						.into(fullScreenPhotoView);
				rootView.findViewById(R.id.fullScreenImageContainer).setVisibility(View.VISIBLE);
			}
		});

		fullscreenButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fullScreenPhotoView = rootView.findViewById(R.id.fullScreenPhotoView);
				com.squareup.picasso.Picasso.with(c)
						.load(imageFile2)
						.into(fullScreenPhotoView);
				rootView.findViewById(R.id.fullScreenImageContainer).setVisibility(View.VISIBLE);
			}
		});



		// font changing
		if(LaunchActivity.fontSizeValues !=null && LaunchActivity.fontSizeValues.get("finalAnalysisPageFontSize")!=null) {
			// The stored size is in pixels, as getTextSize reports and saveFontSize records; with
			// no stored value the layout's sizes stay.
			float globalFinalAnalysisFontSize = Float.parseFloat(LaunchActivity.fontSizeValues.get("finalAnalysisPageFontSize"));
			try {
				explainationTagTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, globalFinalAnalysisFontSize);
				explainationBodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, globalFinalAnalysisFontSize);
				questionNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, globalFinalAnalysisFontSize);
				questionBodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, globalFinalAnalysisFontSize);

				correctOrIncorrectTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, globalFinalAnalysisFontSize);
				yourAnswerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, globalFinalAnalysisFontSize);
				correctAnswerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, globalFinalAnalysisFontSize);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		// The flag is keyed by the question's number (its text before the first "."), so rows of a
		// filtered list find their own question's flag. A missing key unboxes null and throws.
		if(favoriteFlags.get(questions.get(position).split("\\.")[0])){
			b.setImageResource(R.drawable.fav_true);
		}else b.setImageResource(R.drawable.fav_false);
		// The click reads the flag again instead of the state at bind time, so repeated taps
		// toggle; the flag only becomes true when the insert reports success.
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(favoriteFlags.get(questions.get(position).split("\\.")[0])) {
					removeFavorite(getActivity(), questions.get(position).split("\\.")[0]);
					b.setImageResource(R.drawable.fav_false);
					favoriteFlags.put(questions.get(position).split("\\.")[0], false);
					Toast.makeText(getContext(), "Question removed from favourites !!", Toast.LENGTH_SHORT).show();
				}else if(addFavorite(getActivity(), questions.get(position).split("\\.")[0], markedAnswerKeyValuePairForAdapter.get(position+""))){
					b.setImageResource(R.drawable.fav_true);
					favoriteFlags.put(questions.get(position).split("\\.")[0], true);
					Toast.makeText(getContext(), "Question added to favourites !!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Strips every <...> tag but the "<b>" markers, which the bold pass uses, including category
		// tags such as <geo>, and turns "a-" through "d-" at the start of a word into "(a) "
		// through "(d) ", so a hyphenated word such as "Sub-Saharan" stays.
		questionBodyTextView.setText(applyBoldSpans(("Question: "+questions.get(position)).replaceAll("<(?!b>).*?>", "").replaceAll("\\ba-", "(a) ").replaceAll("\\bb-", "(b) ").replaceAll("\\bc-", "(c) ").replaceAll("\\bd-", "(d) ")));
		String explanation = explanations.get(position).replace("==>", "\u25a0");
		// bindUrlSources runs first, so bold spans are applied to the returned text with its links
		// removed.
		explainationBodyTextView.setText(applyBoldSpans(bindUrlSources(getActivity(), explanation, urlSourceTextView, urlSourceTextView2, progressBarContainer)));
		// Numbering is by position, so in a filtered list it is the row number, not the question's
		// place in the test.
		questionNumberTextView.setText("Sr. No.: "+(position+1));
		// Getting the correct answers from the Hashtables.
		correctAnswerTextView.setText("Correct Ans.: "+ correctAnswerForFinalAnalysisHashTable.get(position+""));
		//marked answer populated into the appropriate fields.
		if(markedAnswerKeyValuePairForAdapter.get(position+"")!=null) {
			if (markedAnswerKeyValuePairForAdapter.get(position + "").equals(correctAnswerForFinalAnalysisHashTable.get(position + ""))) {
				correctOrIncorrectTextView.setText("Correct");
				correctOrIncorrectTextView.setTextColor(Color.parseColor("#FF039400"));
				yourAnswerTextView.setText("Your Ans.: " + markedAnswerKeyValuePairForAdapter.get(position + ""));
			} else if (markedAnswerKeyValuePairForAdapter.get(position + "").equals("Skipped") || markedAnswerKeyValuePairForAdapter.get(position + "").equals("Unanswered")) {
				correctOrIncorrectTextView.setText("Skipped");
				correctOrIncorrectTextView.setTextColor(Color.parseColor("#FF0004FF"));
				yourAnswerTextView.setText("Your Ans.: NA");
			} else {
				correctOrIncorrectTextView.setText("Incorrect");
				correctOrIncorrectTextView.setTextColor(Color.parseColor("#FFFF0303"));
				yourAnswerTextView.setText("Your Ans.: " + markedAnswerKeyValuePairForAdapter.get(position + ""));
			}
		}else {
			yourAnswerTextView.setText("Your Ans.: NA");
			correctOrIncorrectTextView.setText("Skipped");
			correctOrIncorrectTextView.setTextColor(Color.parseColor("#FF0004FF"));
		}

	}


	@SuppressLint("ClickableViewAccessibility")
	private void openSwipeMode(final Activity activity, final View view) {
		currentQuestionIndex = listview.getLastVisiblePosition();
		// getLastVisiblePosition gives -1 when the list, possibly filtered, has no rows.
		if(currentQuestionIndex<0){
			Toast.makeText(activity, "No items for selected filter.", Toast.LENGTH_LONG).show();
			return;
		}
		// Swipe mode goes through the whole test, so the row's question gives its index there.
		currentQuestionIndex = questions.indexOf(adapter.getItem(currentQuestionIndex));

		// The ad view stays hidden while the swipe panel is up; leaving swipe mode from the menu
		// shows it again.
		view.findViewById(R.id.swipeAnalysisPageContainerLayout).setVisibility(View.VISIBLE);
		view.findViewById(R.id.adView).setVisibility(View.GONE);

		//Creating animation
		final Animation fadeOut = AnimationUtils.loadAnimation(activity,  android.R.anim.fade_out);
		final Animation fadeIn = AnimationUtils.loadAnimation(activity,  android.R.anim.fade_in);
		final ScrollView swipeGestureScrollViewObject = (ScrollView) view.findViewById(R.id.swipeGestureScrollView);
		bindQuestionItem(activity, questions, explanations, markedAnswerKeyValuePairForAdapter, correctAnswerForFinalAnalysisHashTable, currentQuestionIndex,
				(TextView) view.findViewById(R.id.swipeQuestionNumberTextView),
				(TextView) view.findViewById(R.id.swipeQuestionBodyTextView),
				(TextView) view.findViewById(R.id.swipeUrlSource1),
				(TextView) view.findViewById(R.id.swipeUrlSource2),
				(TextView) view.findViewById(R.id.swipeExplainationBodyTextView),
				(TextView) view.findViewById(R.id.swipeExplainationTagTextView),
				(TextView) view.findViewById(R.id.swipeCorrectAnswerTextView),
				(TextView) view.findViewById(R.id.swipeCorrectOrIncorrectTextView),
				(TextView) view.findViewById(R.id.swipeYourAnswerTextView),
				(PhotoView) view.findViewById(R.id.swipePhoto_view_1),
				(PhotoView) view.findViewById(R.id.swipePhoto_view_2),
				(ImageButton) view.findViewById(R.id.swipeAddToFavoriteImageButton),
				(ImageButton) view.findViewById(R.id.swipeFullscreenButtonId1),
				(ImageButton) view.findViewById(R.id.swipeFullscreenButtonId2));

		// The swipe hint appears at most once every 300 seconds (300*1000 ms), tracked in
		// lastSwipeHintTime.
		if(System.currentTimeMillis()-lastSwipeHintTime>300*1000) {
			LaunchActivity.showSwipeHint(activity, view);
			lastSwipeHintTime = System.currentTimeMillis();
		}


		// Defining start and end points.
		final float startX[] = new float[1];
		final float endX[] = new float[1];
		final float endY[] = new float[1];
		final float startY[] = new float[1];

		// Assign onTouchListener.
		swipeGestureScrollViewObject.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					// On ACTION_DOWN the end point equals the start, so both distances are 0, the
					// check fails and false lets the scroll view handle the touch.
					case MotionEvent.ACTION_DOWN:
						startX[0] = event.getX();
						startY[0] = event.getY();
						// falls through to the swipe check

					case MotionEvent.ACTION_UP:
					endX[0] = event.getX();
					endY[0] = event.getY();


					float horizontalSwipeDistance = (startX[0] - endX[0]);
					float verticalSwipeDistance = (startY[0] - endY[0]);
					// considering an horizontal swipe;
					if(Math.abs(horizontalSwipeDistance)>150 && Math.abs(verticalSwipeDistance)<150) {
						if (horizontalSwipeDistance >= 0) {
							// Displays next question.
							if (currentQuestionIndex < questions.size() - 1) {
								currentQuestionIndex = currentQuestionIndex + 1;
								swipeGestureScrollViewObject.startAnimation(fadeOut);
								bindQuestionItem(activity, questions, explanations, markedAnswerKeyValuePairForAdapter, correctAnswerForFinalAnalysisHashTable, currentQuestionIndex,
										(TextView) view.findViewById(R.id.swipeQuestionNumberTextView),
										(TextView) view.findViewById(R.id.swipeQuestionBodyTextView),
										(TextView) view.findViewById(R.id.swipeUrlSource1),
										(TextView) view.findViewById(R.id.swipeUrlSource2),
										(TextView) view.findViewById(R.id.swipeExplainationBodyTextView),
										(TextView) view.findViewById(R.id.swipeExplainationTagTextView),
										(TextView) view.findViewById(R.id.swipeCorrectAnswerTextView),
										(TextView) view.findViewById(R.id.swipeCorrectOrIncorrectTextView),
										(TextView) view.findViewById(R.id.swipeYourAnswerTextView),
										(PhotoView) view.findViewById(R.id.swipePhoto_view_1),
										(PhotoView) view.findViewById(R.id.swipePhoto_view_2),
										(ImageButton) view.findViewById(R.id.swipeAddToFavoriteImageButton),
										(ImageButton) view.findViewById(R.id.swipeFullscreenButtonId1),
										(ImageButton) view.findViewById(R.id.swipeFullscreenButtonId2));
								swipeGestureScrollViewObject.smoothScrollTo(0,0);
								swipeGestureScrollViewObject.startAnimation(fadeIn);
							} else
								Toast.makeText(activity, "Swipe left for previous question !!", Toast.LENGTH_LONG).show();
							// Returning true consumes the up event so the scroll view does not act
							// on it.
							return true;

						} else {
							// Displays previous question.
							if (currentQuestionIndex > 0) {
								currentQuestionIndex = currentQuestionIndex - 1;
								swipeGestureScrollViewObject.startAnimation(fadeOut);
								bindQuestionItem(activity, questions, explanations, markedAnswerKeyValuePairForAdapter, correctAnswerForFinalAnalysisHashTable, currentQuestionIndex,
										(TextView) view.findViewById(R.id.swipeQuestionNumberTextView),
										(TextView) view.findViewById(R.id.swipeQuestionBodyTextView),
										(TextView) view.findViewById(R.id.swipeUrlSource1),
										(TextView) view.findViewById(R.id.swipeUrlSource2),
										(TextView) view.findViewById(R.id.swipeExplainationBodyTextView),
										(TextView) view.findViewById(R.id.swipeExplainationTagTextView),
										(TextView) view.findViewById(R.id.swipeCorrectAnswerTextView),
										(TextView) view.findViewById(R.id.swipeCorrectOrIncorrectTextView),
										(TextView) view.findViewById(R.id.swipeYourAnswerTextView),
										(PhotoView) view.findViewById(R.id.swipePhoto_view_1),
										(PhotoView) view.findViewById(R.id.swipePhoto_view_2),
										(ImageButton) view.findViewById(R.id.swipeAddToFavoriteImageButton),
										(ImageButton) view.findViewById(R.id.swipeFullscreenButtonId1),
										(ImageButton) view.findViewById(R.id.swipeFullscreenButtonId2));
								swipeGestureScrollViewObject.smoothScrollTo(0,0);
								swipeGestureScrollViewObject.startAnimation(fadeIn);
							} else
								Toast.makeText(activity, "Swipe right for next question !!", Toast.LENGTH_LONG).show();

							return true;

						}

					}
					break;
				}
				// Other actions, moves included, are left to the scroll view.
				return false;
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The walkthrough below runs once: the page name is appended to the tutorials preference
		// string, so later visits find it and skip the builder chain. The "NA" default keeps
		// contains() working when nothing was saved.
		String shownPages = pref.getString(LaunchActivity.tutorialsPreferenceKey, "NA");
		if(!shownPages.contains("FinalDetailedAnalysisPage")) {

			shownPages = shownPages + "FinalDetailedAnalysisPage";
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(LaunchActivity.tutorialsPreferenceKey, shownPages);
			editor.apply();

			new com.github.a.a.l.a_2(getActivity())
					.b()
					.a(R.style.CustomShowcaseThemeBlue)
					.a(new com.github.a.a.a.b_2(R.id.hamburgerButtonForContextMenu, getActivity())) // View to point to
					.a("More options !!")
					.d()
					.b("Options like filtering, zoom-in, zoom-out, swipe mode are available. Check it out and have fun !!!")
					.a(); // Display the ShowcaseView
		}

	}

	/**
	 * Time of the last swipe hint; 0 lets the first entry into swipe mode show it.
	 */
	private long lastSwipeHintTime= 0;
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Wires the zoom buttons and the menu dialog opened from the hamburger button; its actions go
	 * back, open the grid, switch between list and swipe mode, show the zoom buttons or open the
	 * filters.
	 */
	public void setupContextMenu(final View rootView) {
		// Increase the font size by 1 unit.
		rootView.findViewById(R.id.zoomInButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Only the first matching row's size is read; after adding 1 px it is stored
					// in fontSize, and notifyDataSetChanged rebinds every row, where
					// bindQuestionItem applies the saved size. The rebind happens on a later
					// layout pass, after saveFontSize has updated the table.
					TextView questionBodyTextView =listview.findViewById(R.id.questionBodyTextView);
					questionBodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, questionBodyTextView.getTextSize() + 1);
					fontSize = questionBodyTextView.getTextSize();
					adapter.notifyDataSetChanged();
					saveFontSize();
				}catch (Exception e){
					// With no rows the lookup fails and the click is only logged.
					Log.d("questionBodyTextView", "null pointer exceptin @ questionBodyTextView: "+e.getMessage());
				}
			}
		});

		// Reduce the font size by 1 unit.
		rootView.findViewById(R.id.zoomOutButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					TextView questionBodyTextView =listview.findViewById(R.id.questionBodyTextView);
					// Shrinking applies only above 1 px, so each step leaves a size above zero.
					if(questionBodyTextView.getTextSize()>1)
						questionBodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, questionBodyTextView.getTextSize() - 1);
					fontSize = questionBodyTextView.getTextSize();
					adapter.notifyDataSetChanged();
					saveFontSize();
				}catch (Exception e){
					Log.d("questionBodyTextView", "null pointer exceptin @ questionBodyTextView: "+e.getMessage());
				}



			}
		});


		com.f.a.a.e overviewMenuItem = new com.f.a.a.e("Performance Overview");
		overviewMenuItem.a(R.drawable.overview_icon);
		com.f.a.a.e gridMenuItem = new com.f.a.a.e("Nav Grid");
		gridMenuItem.a(R.drawable.grid_icon);
		com.f.a.a.e fontChangeMenuItem = new com.f.a.a.e("Zoom In-Out");
		fontChangeMenuItem.a(R.drawable.font_change_icon);

		com.f.a.a.e filterMenuItem = new com.f.a.a.e("Filter");
		filterMenuItem.a(R.drawable.filter_icon);
		com.f.a.a.e swipeViewMenuItem = null;

		// The add order matches the switch cases below: 0 overview, 1 grid, 2 swipe or scroll
		// toggle, 3 zoom, 4 filter.
		final List<com.f.a.a.e> menuItems = new ArrayList<com.f.a.a.e>();
		menuItems.add(overviewMenuItem);
		menuItems.add(gridMenuItem);
		// The third entry is labelled for the mode the page is not in; the toggle case relabels it
		// after each switch.
		if (!isSwipeMode()){
			swipeViewMenuItem = new com.f.a.a.e("Swipe View");
			swipeViewMenuItem.a(R.drawable.horizontal_swipe);
			menuItems.add(swipeViewMenuItem);
		}else {
			com.f.a.a.e scrollViewMenuItem = new com.f.a.a.e("Scroll View");
			scrollViewMenuItem.a(R.drawable.vertical_swipe);
			menuItems.add(scrollViewMenuItem);
		}

		menuItems.add(fontChangeMenuItem);
		menuItems.add(filterMenuItem);


		final com.f.a.a.f menuParams = new com.f.a.a.f();
		menuParams.a((int) getResources().getDimension(R.dimen.final_analysis_context_menu_size));
		menuParams.a(menuItems);
		menuParams.b(25);
		menuParams.a(true);

		final com.f.a.a.b_2 menuDialogFragment = com.f.a.a.b_2.a(menuParams);
		// Captured for the listener, which relabels this entry on each mode change.
		final com.f.a.a.e finalSwipeViewMenuItem = swipeViewMenuItem;
		menuDialogFragment.a(new com.f.a.a.a.c_2() {
			@Override
			public void a(View clickedView, int position) {
				switch (position) {

					case 0: // Overview
						// Overview pops this fragment off the back stack at once.
						getActivity().getSupportFragmentManager().popBackStackImmediate();
						break;
					case 1: // Grid Navigator
						showNavigatorGrid(getActivity(), rootView, colorCodes);
						break;
					case 2:
						// Entering swipe mode hides the list and ad; leaving restores them and
						// scrolls the list to the question last shown while swiping.
						if(!isSwipeMode()) {
							listview.setVisibility(View.GONE);
							rootView.findViewById(R.id.adView).setVisibility(View.GONE);
							openSwipeMode(getActivity(), rootView);
							finalSwipeViewMenuItem.a("Scroll View");
							finalSwipeViewMenuItem.a(R.drawable.vertical_swipe);
						}else {
							rootView.findViewById(R.id.swipeAnalysisPageContainerLayout).setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
							rootView.findViewById(R.id.adView).setVisibility(View.VISIBLE);
							// The selection is posted so it runs after the list is laid out again,
							// once it is visible. The list may be filtered: its row of the question.
							listview.post(new Runnable() {
								@Override
								public void run() {

									listview.setSelection(adapter.getPosition(questions.get(currentQuestionIndex)));
								}
							});
							finalSwipeViewMenuItem.a("Swipe View");
							finalSwipeViewMenuItem.a(R.drawable.horizontal_swipe);
						}

						break;
					case 3:
						rootView.findViewById(R.id.zoomInOutButtonContainer).setVisibility(View.VISIBLE);
						// The zoom buttons stay until the next touch on the list hides them.
						attachFilterDismiss();
						break;
					case 4: //Filters
						showFilterPanel();
						break;


				}

			}
		});

		((ImageButton)rootView.findViewById(R.id.hamburgerButtonForContextMenu)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each click shows the same dialog built above.
				menuDialogFragment.a(getFragmentManager(), "ContextMenuDialogFragment");
			}
		});



	}

	private boolean isSwipeMode() {

		// Any visibility other than GONE, INVISIBLE included, counts as swipe mode.
		return rootView.findViewById(R.id.swipeAnalysisPageContainerLayout).getVisibility()!=View.GONE;
	}

	/**
	 * Adds the filter panel over the page and wires two spinners, status and category; each
	 * rebuilds the list from the full data using its own choice and the other spinner's current
	 * one. An exception while building the panel is swallowed, leaving no panel.
	 */
	private void showFilterPanel(){
		try {

			LayoutInflater layoutInflater
					= (LayoutInflater)getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			filtersView = layoutInflater.inflate(R.layout.final_analysis_filters, (ViewGroup) rootView.findViewById(R.id.finalAnalysisFilterContainer));
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			((FrameLayout)rootView.findViewById(R.id.finalTestDetailedAnalysisFragment)).addView(filtersView, params);
			final MaterialSpinner correctIncorrectSpinner = (MaterialSpinner) filtersView.findViewById(R.id.correctIncorrectFilterMaterialSpinner);

			final MaterialSpinner spinnerForCategory = (MaterialSpinner) filtersView.findViewById(R.id.categoryFilerMaterialSpinner);
			// Category filtering is offered only when the subject name contains "Monthly" and the
			// first question holds both "<" and ">", as the category match searches for a tag in
			// the question text.
			if(!questions.get(0).contains("<") || !questions.get(0).contains(">") || !LaunchActivity.pendingSubjectName.contains("Monthly"))
				spinnerForCategory.setVisibility(View.GONE);
			else spinnerForCategory.setVisibility(View.VISIBLE);
			correctIncorrectSpinner.setItems(correctIncorrectOptions);
			correctIncorrectSpinner.setSelectedIndex(correctIncorrectFilterIndex);
			correctIncorrectSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {

				@Override public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
					// The choice is kept in a field so the next panel opens with it.
					correctIncorrectFilterIndex = position;
					//Category Spinner Item
					final String selectedCategoryString = categoryOptions[spinnerForCategory.getSelectedIndex()];
					HashMap<String,String> markedAnswerKeyValuePairForList = new HashMap<String, String>();
					Hashtable<String,String> correctAnswerForFinalAnalysisHashTableForAdapter =new Hashtable<String, String>();
					ArrayList<String> questionsForFinalAnalysisForAdapter =new ArrayList<String>();
					ArrayList<String> explanationsForFinalAnalysisForAdapter =new ArrayList<String>();


					// Example: with statuses Correct, Incorrect, Skipped, Correct for questions 0
					// to 3 and "Correct" chosen, rows 0 and 1 hold questions 0 and 3, with their
					// answers copied under keys "0" and "1".
					if(!item.equals("All")){

						int j = 0;
						for(int i=0;i<explanations.size();i++){
							// Builds new lists with renumbered keys 0..j-1, because the adapter
							// looks answers up by row position. The navigator grid's colors still
							// use the unfiltered indexes.
							if(item.equals(getAnswerStatus(markedAnswerKeyValuePairForAdapter.get(i+""), correctAnswerForFinalAnalysisHashTable.get(i+"")) )){

								// With a category also chosen, a question must match both the
								// status and the category.
								if(!selectedCategoryString.equals(categoryOptions[0])){

									// getCategoryTag gives "" for an unknown name, and every
									// string contains "", so such a category matches all
									// questions.
									if(questions.get(i)!=null && questions.get(i).contains(getCategoryTag(selectedCategoryString))){

										markedAnswerKeyValuePairForList.put(j+"", markedAnswerKeyValuePairForAdapter.get(i+""));
										correctAnswerForFinalAnalysisHashTableForAdapter.put(j+"", correctAnswerForFinalAnalysisHashTable.get(i+""));
										explanationsForFinalAnalysisForAdapter.add(j,explanations.get(i));
										questionsForFinalAnalysisForAdapter.add(j,questions.get(i));
										j = j +1;

									}

								}else {
									markedAnswerKeyValuePairForList.put(j+"", markedAnswerKeyValuePairForAdapter.get(i+""));
									correctAnswerForFinalAnalysisHashTableForAdapter.put(j+"", correctAnswerForFinalAnalysisHashTable.get(i+""));
									explanationsForFinalAnalysisForAdapter.add(j,explanations.get(i));
									questionsForFinalAnalysisForAdapter.add(j,questions.get(i));
									j = j +1;
								}

							}
						}
						adapter = new FinalAnalysisAdapter(getContext(), questionsForFinalAnalysisForAdapter, explanationsForFinalAnalysisForAdapter, markedAnswerKeyValuePairForList, correctAnswerForFinalAnalysisHashTableForAdapter);

					}else if(item.equals("All") && !selectedCategoryString.equals("All")){

						int j = 0;
						for(int i=0;i<explanations.size();i++){

							if(questions.get(i)!=null && questions.get(i).contains(getCategoryTag(selectedCategoryString))){

								markedAnswerKeyValuePairForList.put(j+"", markedAnswerKeyValuePairForAdapter.get(i+""));
								correctAnswerForFinalAnalysisHashTableForAdapter.put(j+"", correctAnswerForFinalAnalysisHashTable.get(i+""));
								explanationsForFinalAnalysisForAdapter.add(j,explanations.get(i));
								questionsForFinalAnalysisForAdapter.add(j,questions.get(i));
								j = j +1;

							}


						}
						adapter = new FinalAnalysisAdapter(getContext(), questionsForFinalAnalysisForAdapter, explanationsForFinalAnalysisForAdapter, markedAnswerKeyValuePairForList, correctAnswerForFinalAnalysisHashTableForAdapter);
					}else if(item.equals("All") && selectedCategoryString.equals("All")){
						// When both spinners show "All", the adapter gets the original lists
						// again, not copies.
						adapter = new FinalAnalysisAdapter(getContext(), questions, explanations, markedAnswerKeyValuePairForAdapter, correctAnswerForFinalAnalysisHashTable);

					}


					// From here on, swipe mode, the mode toggle and the grid look up rows in the
					// new adapter's lists.
					listview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// The empty-list message shows when the filters leave no rows.
					if (adapter.getCount()>0)
						rootView.findViewById(R.id.noItemInTheListTextView).setVisibility(View.GONE);
					else
						rootView.findViewById(R.id.noItemInTheListTextView).setVisibility(View.VISIBLE);

				}
			});

			spinnerForCategory.setItems(categoryOptions);
			spinnerForCategory.setSelectedIndex(categoryFilterIndex);
			spinnerForCategory.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
				@Override public void onItemSelected(MaterialSpinner view, int position, long id, String item) {

					// Mirror of the status listener: the category tag is tested first, then the
					// status spinner's current choice.
					categoryFilterIndex = position;
					final String selectedItemString = correctIncorrectOptions[correctIncorrectSpinner.getSelectedIndex()];
					HashMap<String,String> markedAnswerKeyValuePairForList = new HashMap<String, String>();
					Hashtable<String,String> correctAnswerForFinalAnalysisHashTableForAdapter =new Hashtable<String, String>();
					ArrayList<String> questionsForFinalAnalysisForAdapter =new ArrayList<String>();
					ArrayList<String> explanationsForFinalAnalysisForAdapter =new ArrayList<String>();


					if(!item.equals("All")){

						int j = 0;
						for(int i=0;i<explanations.size();i++){

							if(questions.get(i)!=null && questions.get(i).contains(getCategoryTag(item))){
								if(!selectedItemString.equals(correctIncorrectOptions[0])){
									if(selectedItemString.equals(getAnswerStatus(markedAnswerKeyValuePairForAdapter.get(i+""), correctAnswerForFinalAnalysisHashTable.get(i+""))) ){

										markedAnswerKeyValuePairForList.put(j+"", markedAnswerKeyValuePairForAdapter.get(i+""));
										correctAnswerForFinalAnalysisHashTableForAdapter.put(j+"", correctAnswerForFinalAnalysisHashTable.get(i+""));
										explanationsForFinalAnalysisForAdapter.add(j,explanations.get(i));
										questionsForFinalAnalysisForAdapter.add(j,questions.get(i));
										j = j +1;
									}
								}else {
									markedAnswerKeyValuePairForList.put(j+"", markedAnswerKeyValuePairForAdapter.get(i+""));
									correctAnswerForFinalAnalysisHashTableForAdapter.put(j+"", correctAnswerForFinalAnalysisHashTable.get(i+""));
									explanationsForFinalAnalysisForAdapter.add(j,explanations.get(i));
									questionsForFinalAnalysisForAdapter.add(j,questions.get(i));
									j = j +1;
								}

							}


						}
						adapter = new FinalAnalysisAdapter(getContext(), questionsForFinalAnalysisForAdapter, explanationsForFinalAnalysisForAdapter, markedAnswerKeyValuePairForList, correctAnswerForFinalAnalysisHashTableForAdapter);

					}else if(item.equals("All") && !selectedItemString.equals("All")){

						int j = 0;
						for(int i=0;i<explanations.size();i++){
							if(selectedItemString.equals(getAnswerStatus(markedAnswerKeyValuePairForAdapter.get(i+""), correctAnswerForFinalAnalysisHashTable.get(i+""))) ){

								markedAnswerKeyValuePairForList.put(j+"", markedAnswerKeyValuePairForAdapter.get(i+""));
								correctAnswerForFinalAnalysisHashTableForAdapter.put(j+"", correctAnswerForFinalAnalysisHashTable.get(i+""));
								explanationsForFinalAnalysisForAdapter.add(j,explanations.get(i));
								questionsForFinalAnalysisForAdapter.add(j,questions.get(i));
								j = j +1;
							}

						}
						adapter = new FinalAnalysisAdapter(getContext(), questionsForFinalAnalysisForAdapter, explanationsForFinalAnalysisForAdapter, markedAnswerKeyValuePairForList, correctAnswerForFinalAnalysisHashTableForAdapter);
					}else if(item.equals("All") && selectedItemString.equals("All")){
						adapter = new FinalAnalysisAdapter(getContext(), questions, explanations, markedAnswerKeyValuePairForAdapter, correctAnswerForFinalAnalysisHashTable);

					}





					listview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					if (adapter.getCount()>0)
						rootView.findViewById(R.id.noItemInTheListTextView).setVisibility(View.GONE);
					else
						rootView.findViewById(R.id.noItemInTheListTextView).setVisibility(View.VISIBLE);
				}
			});

			// Closing removes the panel; the spinner choices stay in their fields.
			filtersView.findViewById(R.id.closeFilterButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((FrameLayout)rootView.findViewById(R.id.finalTestDetailedAnalysisFragment)).removeView(filtersView);
				}
			});
			// Also lets a touch on the list close the panel.
			attachFilterDismiss();
		}catch (Exception e){
		}

	}

	/**
	 * Replaces the list's touch listener: any touch removes the filter panel and hides the zoom
	 * buttons, and returning false leaves scrolling and clicks to the list.
	 */
	private void attachFilterDismiss() {
		((ListView) listview).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				((FrameLayout)rootView.findViewById(R.id.finalTestDetailedAnalysisFragment)).removeView(filtersView);
				rootView.findViewById(R.id.zoomInOutButtonContainer).setVisibility(View.GONE);

				return false;
			}
		});
	}

	/**
	 * Stores the question under the current subject, year and test from LaunchActivity, with its
	 * marked answer; the insert result decides whether the star turns on. Each call opens and
	 * closes its own helper.
	 */
	public boolean addFavorite(Activity activity, String question_id, String markedAnswer)
	{
		FavouritesDatabaseHelper  db = new FavouritesDatabaseHelper(activity);

		boolean isSucess = db.insertFavourite(LaunchActivity.pendingSubjectName,LaunchActivity.selectedYear,LaunchActivity.pendingTestName,question_id, markedAnswer);
		db.close();

		return isSucess;
	}

	/**
	 * Deletes the entry with the same subject, year, test and question key; always reports true.
	 */
	public boolean removeFavorite(Activity activity, String question_id)
	{
		FavouritesDatabaseHelper  db = new FavouritesDatabaseHelper(activity);

		db.deleteFavourite(LaunchActivity.pendingSubjectName,LaunchActivity.selectedYear,LaunchActivity.pendingTestName,question_id);
		db.close();

		return true;
	}
	/**
	 * Returns decryptBase64 from AesDecryptor applied to field, with a key string of "~" followed
	 * by SpannableFormatter.prefix and FavoriteQuestionsFragment.delimiter; any listed exception
	 * is printed and null is returned.
	 */
	public static String encrypt(String field, String s)
	{
		AesDecryptor e = new AesDecryptor();
		String keystring = SpannableFormatter.prefix + FavoriteQuestionsFragment.delimiter;
		keystring = "~" + keystring;
		try
		{
			return e.decryptBase64(field, keystring);
		}
		catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
		catch (InvalidKeyException e1)
		{
			e1.printStackTrace();
		}
		catch (NoSuchAlgorithmException e1)
		{
			e1.printStackTrace();
		}
		catch (NoSuchPaddingException e1)
		{
			e1.printStackTrace();
		}
		catch (InvalidAlgorithmParameterException e1)
		{
			e1.printStackTrace();
		}
		catch (IllegalBlockSizeException e1)
		{
			e1.printStackTrace();
		}
		catch (BadPaddingException e1)
		{
			e1.printStackTrace();
		}
		catch (GeneralSecurityException e1)
		{
			e1.printStackTrace();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		return null;

	}

	/**
	 * Looks up one question in the favourites store for the current subject, year and test, with a
	 * helper opened and closed per call.
	 */
	public boolean isFavorite(Activity activity,String question_id)
	{
		FavouritesDatabaseHelper db = new FavouritesDatabaseHelper(activity);
		boolean flag = db.isFavourite(LaunchActivity.pendingSubjectName,LaunchActivity.selectedYear,LaunchActivity.pendingTestName,question_id);
		db.close();
		return flag;
	}

	/**
	 * Reads column 0 of each stored favourite row for the current test, then gives each loaded
	 * question a true or false flag by its number, so bindQuestionItem finds a flag for any
	 * question in the list. Questions sharing a number share one flag.
	 */
	private void loadFavoriteFlags()
	{
		List<String> fav = new ArrayList<String>();
		FavouritesDatabaseHelper db = new FavouritesDatabaseHelper(getActivity());
		Cursor c = db.queryQuestion(LaunchActivity.pendingSubjectName,LaunchActivity.selectedYear,LaunchActivity.pendingTestName);
		if(c.getCount()>0)
		{
			while (c.moveToNext())
			{
				fav.add(c.getString(0));
			}
		}
		c.close();
		db.close();
		favoriteFlags = new HashMap<String, Boolean>();
		for(int i=0;i<questions.size();i++)
		{
			if(fav.contains(questions.get(i).split("\\.")[0]))
				favoriteFlags.put(questions.get(i).split("\\.")[0], true);
			else
				favoriteFlags.put(questions.get(i).split("\\.")[0], false);
		}
	}

	/**
	 * Checked case by case, every input gets "Correct", "Incorrect" or "Skipped", so the empty
	 * start value is never returned; null, "Skipped" and "Unanswered" all give "Skipped", and a
	 * null correct answer never equals a marked one.
	 */
	private String getAnswerStatus(String answerKeyText, String correctAnswerKey){
		String questionStatus = "";
		if(answerKeyText!=null && answerKeyText.equals(correctAnswerKey))
			questionStatus = "Correct";
		else if(answerKeyText!=null && !answerKeyText.equals(correctAnswerKey) && !answerKeyText.equals("Skipped") && !answerKeyText.equals("Unanswered"))
			questionStatus = "Incorrect";
		else if(answerKeyText == null || answerKeyText.equals("Skipped") || answerKeyText.equals("Unanswered"))
			questionStatus = "Skipped";
		return questionStatus;

	}

	/**
	 * Array adapter over the question texts; getItem and getPosition work on that list, which is
	 * how swipe mode, the mode toggle and the grid map between rows and questions. Each row is
	 * bound by bindQuestionItem with the adapter's own lists and maps.
	 */
	private class FinalAnalysisAdapter extends ArrayAdapter<String> {
		Context context ;
		ArrayList<String> questions;
		ArrayList<String> explanations;
		HashMap<String, String> markedAnswers;
		Hashtable<String,String> correctAnswers;
		LayoutInflater inflater;


		public FinalAnalysisAdapter(Context context, ArrayList<String> questions, ArrayList<String> explainations, HashMap<String, String> marked, Hashtable<String, String> available) {
			// The question list is the ArrayAdapter's backing list, so the row count is the
			// question count.
			super(context, R.layout.list_row_for_final_test_analysis, questions);
			this.context = context;
			this.questions = questions;
			explanations = explainations;
			markedAnswers = marked;
			correctAnswers = available;

		}


		public class PerformanceHolder {
			TextView questionBody;
			TextView explanationBody;
			TextView questionNumber;
			TextView correctOrIncorrect;
			TextView yourAnswer;
			TextView explanationTag;
			TextView correctAnswer;
			ImageButton favoriteButton;
			ImageButton fullscreenButton1;
			ImageButton fullscreenButton2;
			PhotoView photoView1;
			PhotoView photoView2;
			TextView urlSource1;
			TextView urlSource2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View r = convertView;
			// A recycled row skips inflation but is still rebound in full below.
			if (r == null) {

				inflater=(LayoutInflater)    context
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				r = inflater.inflate(R.layout.list_row_for_final_test_analysis, null);

			}

			// The holder is rebuilt on each call, so every bind looks the views up again.
			final PerformanceHolder p = new PerformanceHolder();
			{
				//GETTING REFERENCE OF XML ELEMENT FOR INCLUDING VALUES IN IT.
				p.questionBody = r.findViewById(R.id.questionBodyTextView);

				p.explanationTag = r.findViewById(R.id.explainationTagTextView);
				p.explanationBody = r.findViewById(R.id.explainationBodyTextView);
				p.questionNumber = r.findViewById(R.id.questionNumberTextView);
				p.correctOrIncorrect = r.findViewById(R.id.correctOrIncorrectTextView);
				p.yourAnswer = r.findViewById(R.id.yourAnswerTextView);
				p.correctAnswer = r.findViewById(R.id.correctAnswerTextView);
				p.photoView2 = r.findViewById(R.id.photo_view_2);
				p.photoView1 = r.findViewById(R.id.photo_view_1);
				p.urlSource1 = r.findViewById(R.id.urlSource1);
				p.urlSource2 = r.findViewById(R.id.urlSource2);
				p.favoriteButton = r.findViewById(R.id.addToFavoriteImageButton);
				p.fullscreenButton1 = r.findViewById(R.id.fullscreenButtonId1);
				p.fullscreenButton2 = r.findViewById(R.id.fullscreenButtonId2);
				bindQuestionItem(context, questions, explanations, markedAnswers, correctAnswers, position, p.questionNumber, p.questionBody, p.urlSource1, p.urlSource2, p.explanationBody, p.explanationTag, p.correctAnswer, p.correctOrIncorrect, p.yourAnswer, p.photoView1, p.photoView2, p.favoriteButton, p.fullscreenButton1,
						p.fullscreenButton2);


			}


			return r;
		}


	}
	public static String bindUrlSources(final Activity activity, String explanation, final TextView urlSource1, final TextView urlSource2, final LinearLayout progressBarContainer){

		String link1 = null;
		String link2 = null;
		String totalExplaination = null;


		if(explanation!=null && explanation.contains("UrlLink:")) {
			String[] pieces = explanation.split("UrlLink:");
			totalExplaination = explanation;
			for (int i = 0; i < pieces.length; i++) {
				//if the urlis present it will remove it and assign it local string.
				if(pieces[i].contains("https:") || pieces[i].contains("http:") || pieces[i].contains("www.")){
					// The first link piece fills link1 and the second fills link2; any further
					// link pieces are dropped.
					if(link1==null && (pieces[i].contains("https:") || pieces[i].contains("http:") || pieces[i].contains("www."))){
						link1 = pieces[i];
					}else if(link2==null && (pieces[i].contains("https:") || pieces[i].contains("http:") || pieces[i].contains("www."))) {
						link2 = pieces[i];
					}
				} else {
					// Only the last non-link piece survives, as each one overwrites the previous.
					totalExplaination = pieces[i].trim();
				}
			}
		}else {
			totalExplaination = explanation;

		}

		String head1 = "";
		String head2 = "";

		if(link1!=null && link1.contains("<head>")){
			// A link with exactly one "<head>" splits into address and label; otherwise the label
			// stays empty and the link keeps the marker.
			if(link1.split("<head>").length==2){
				head1 = link1.split("<head>")[1];
				link1 = link1.split("<head>")[0];
			}
		}
		if(link2!=null && link2.contains("<head>")){
			if(link2.split("<head>").length==2){
				head2 = link2.split("<head>")[1];
				link2 = link2.split("<head>")[0];
			}
		}



		// Populating url source view.
		if(link1!=null){
			urlSource1.setVisibility(View.VISIBLE);
			urlSource1.setText(head1);
			final String finalLink1 = link1;
			urlSource1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LaunchActivity.showWebDialog(activity, finalLink1, progressBarContainer);



				}
			});
		}else urlSource1.setVisibility(View.GONE);



		// Setting up the values to url sources.
		if(link2!=null) {
			urlSource2.setVisibility(View.VISIBLE);
			urlSource2.setText(head2);
			final String finalLink2 = link2;
			urlSource2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LaunchActivity.showWebDialog(activity, finalLink2,progressBarContainer);



				}
			});
		}else urlSource2.setVisibility(View.GONE);
		// Underlining is applied whether or not the view is shown; a hidden view just keeps
		// underlined empty text.
		urlSource2.setText(Html.fromHtml("<u>" +urlSource2.getText()+ "</u>"));
		urlSource1.setText(Html.fromHtml("<u>" +urlSource1.getText()+ "</u>"));

		return totalExplaination;
	}

	/**
	 * Makes text between pairs of "<b>" markers bold, then deletes the markers; the builder moves
	 * the spans as characters are removed. Example: "a <b>X<b> c" gets a span over 2..9 and, after
	 * both deletions, reads "a X c" with X bold.
	 */
	public static SpannableStringBuilder applyBoldSpans(String text) {

		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// Non-greedy, so "<b>A<b> and <b>B<b>" yields two spans rather than one that also covers "
		// and ".
		Pattern p = Pattern.compile("<b>(.*?)<b>");
		Matcher m = p.matcher(text);
		while (m.find()) {
			builder.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}

		// Removing the "<b>" markers.
		for (int i = 0; i < builder.length(); i++) {
			if (builder.charAt(i) == "<b>".charAt(0) && builder.charAt(i + 1) == "<b>".charAt(1) && builder.charAt(i + 2) == "<b>".charAt(2)) {
				builder.replace(i, i + 3, "");
			}
		}
		return builder;

	}

	/**
	 * Maps categoryOptions entries 1 to 9 to the tags searched for in question text; "All" or any
	 * other string gives the empty tag.
	 */
	private String getCategoryTag(String category){
		String tag = "";
		if(category.equals(categoryOptions[1])){
			tag = "<art>";
		}else if(category.equals(categoryOptions[2])){
			tag = "<med>";
		}else if(category.equals(categoryOptions[3])){
			tag = "<mod>";
		}
		else if(category.equals(categoryOptions[4])){
			tag = "<geo>";
		}
		else if(category.equals(categoryOptions[5])){
			tag = "<pol>";
		}
		else if(category.equals(categoryOptions[6])){
			tag = "<env>";
		} else if(category.equals(categoryOptions[7])){
			tag = "<eco>";
		} else if(category.equals(categoryOptions[8])){
			tag = "<caf>";
		} else if(category.equals(categoryOptions[9])){
			tag = "<sci>";
		}

		return tag;
	}



	/**
	 * Records fontSize in the shared static size table, creating the table if absent, and persists
	 * it under "fontSizeValuesPreferences"; bindQuestionItem reads this entry for every row it
	 * binds.
	 */
	private void saveFontSize() {

		if(LaunchActivity.fontSizeValues ==null)
			LaunchActivity.fontSizeValues = new Hashtable<String, String>();
		LaunchActivity.fontSizeValues.put("finalAnalysisPageFontSize", fontSize+"");
		LaunchActivity p = new LaunchActivity();
		p.saveHashtable(getContext(), LaunchActivity.fontSizeValues, "fontSizeValuesPreferences");
	}

	/**
	 * Opens a full-screen popup with one numbered cell per question, colored from colorCodes2 by
	 * index, and jumps to the tapped question. The grid always covers the full questions list,
	 * whether or not the list is filtered.
	 */
	private void showNavigatorGrid(final Activity activity, final View view, final Hashtable<String, String> colorCodes2) {

		try{
			LayoutInflater layoutInflater
					= (LayoutInflater)getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = layoutInflater.inflate(R.layout.final_analysis_grid_view_popup_dialog, (ViewGroup)view.findViewById(R.id.finalTestAnalyisGridContainer));
			navigatorPopup = new PopupWindow(
					popupView, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT, true);
			navigatorPopup.setBackgroundDrawable(new BitmapDrawable());
			navigatorPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
			((Button) popupView.findViewById(R.id.btn_close_popup)).setOnClickListener(cl);
			GridView gridView = (GridView) popupView.findViewById(R.id.gridViewForFinalAnalysisNavigator);

			gridView.setVisibility(View.VISIBLE);

			// Cells are labelled 1 to n while positions stay 0-based, so position i is question i.
			final String items[] = new String[questions.size()];


			for (int i = 0; i < items.length; i++) {
				items[i] = "" + (i + 1);
			}
			gridView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View v = super.getView(position, convertView, parent);
					// Needs a color for every index; parseColor on a missing key throws.
					v.setBackgroundColor(Color.parseColor(colorCodes2.get(position+"")));
					return v;
				}

			});
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View clickedView, final int position, long id) {
					// In list mode the row is selected after layout; the list may be filtered, so it
					// is the question's row. In swipe mode the swipe views are bound directly.
					if (listview.getVisibility()== View.VISIBLE) {
						listview.post(new Runnable() {
							@Override
							public void run() {

								listview.setSelection(adapter.getPosition(questions.get(position)));

							}
						});
					}else {
						// Updating currentQuestionIndex before binding makes later swipes continue
						// from the chosen question.
						currentQuestionIndex = position;
						bindQuestionItem(activity, questions, explanations, markedAnswerKeyValuePairForAdapter, correctAnswerForFinalAnalysisHashTable, position,
								(TextView) view.findViewById(R.id.swipeQuestionNumberTextView),
								(TextView) view.findViewById(R.id.swipeQuestionBodyTextView),
								(TextView) view.findViewById(R.id.swipeUrlSource1),
								(TextView) view.findViewById(R.id.swipeUrlSource2),
								(TextView) view.findViewById(R.id.swipeExplainationBodyTextView),
								(TextView) view.findViewById(R.id.swipeExplainationTagTextView),
								(TextView) view.findViewById(R.id.swipeCorrectAnswerTextView),
								(TextView) view.findViewById(R.id.swipeCorrectOrIncorrectTextView),
								(TextView) view.findViewById(R.id.swipeYourAnswerTextView),
								(PhotoView) view.findViewById(R.id.swipePhoto_view_1),
								(PhotoView) view.findViewById(R.id.swipePhoto_view_2),
								(ImageButton) view.findViewById(R.id.swipeAddToFavoriteImageButton),
								(ImageButton) view.findViewById(R.id.swipeFullscreenButtonId1),
								(ImageButton) view.findViewById(R.id.swipeFullscreenButtonId2));

					}
					// The popup closes after either branch.
					navigatorPopup.dismiss();

				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}


	}



}
