/*
 * Shows the user's saved favourite questions in a list that can be filtered by a category spinner
 * and by a text search. loadFavorites reads favourite rows from FavouritesDatabaseHelper and
 * groups them by paper. It then reads each paper's question and answer-key text files and fills
 * parallel arrays indexed by display row; these become the fragment's questionTexts,
 * explanationTexts and answerIndexMap fields and feed FavoriteQuestionAdapter. Typing in the
 * search box builds filtered copies of those lists plus filteredQuestions, and the adapter chooses
 * which record list to read from searchFiltering and searchQuery, so the lists and flags must stay
 * in step. Row buttons remove or re-add a favourite and open a question image in a full-screen
 * overlay.
 */
package com.gallaren.services.prelimsguru;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Holds the loaded favourites and the search state between calls; most methods read or replace
 * these fields rather than pass data along, so the order in which loadFavorites, setupSearchBox
 * and the adapter run matters.
 */
public class FavoriteQuestionsFragment extends android.support.v4.app.Fragment {
    private ListView favoriteListView ;
    private View rootView;
    private FavoriteQuestionAdapter analysisAdapter;
    /**
     * Records in display order, replaced on every loadFavorites call; entry i belongs to
     * questionTexts[i], explanationTexts[i] and answerIndexMap key "i".
     */
    private List<FavouriteRecord> favoriteQuestions = new ArrayList<FavouriteRecord>();
    /**
     * Cleared and rebuilt on each keystroke in the search box; entry j belongs to row j of the
     * filtered adapter.
     */
    private List<FavouriteRecord> filteredQuestions = new ArrayList<FavouriteRecord>();
    private PhotoView fullScreenPhotoView;
    private ImageButton fullScreenButton;
    private LinearLayout progressBarContainer;
    private TextView emptyMessageTextView;

    // search box items
    private FloatingActionButton searchToggleButton;
    private EditText searchEditText;
    public static String delimiter = "`";

    private HashMap<String, String> answerKeys =  new HashMap<String, String>();
    /**
     * Maps a row index written as a string ("0", "1", ...) to that row's correct answer taken from
     * the paper's answer-key file.
     */
    private HashMap<String, String> answerIndexMap =  new HashMap<String, String>();
    private ArrayList<String> questionTexts = new ArrayList<String>();
    private ArrayList<String> explanationTexts = new ArrayList<String>();

    /**
     * True while the search box is expanded; flipped by each tap on searchToggleButton.
     */
    private boolean searchActive = false;
    /**
     * Set true by any text change in the search box and set false by loadFavorites and by closing
     * the search; the adapter reads it to decide which record list a row maps to.
     */
    private boolean searchFiltering = false;
    /**
     * Last text typed in the search box; null until the first change. It only selects the filtered
     * list when it is non-empty.
     */
    private String searchQuery = null;

    // Ad loading items
    private long lastAdTime = 0;

    public FavoriteQuestionsFragment() {
        // Required empty public constructor
    }


    /**
     * setupFullScreenButton runs before setupCategorySpinner because the spinner setup sets the
     * visibility of fullScreenButton, and emptyMessageTextView must be looked up before either,
     * since the first load already uses it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_favorite_questions, container, false);

        favoriteListView = rootView.findViewById(R.id.listViewForFavoriteQuestions);

        // Stamps a new session start every time the view is created, not once per fragment.
        PrelimsGuruCustomApplicationClass.sessionStartTime = System.currentTimeMillis();

        favoriteListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Throttles banner reloads: a scroll-state change reloads the ad only when more
                // than adThresholdMillis have passed since lastAdTime, then restarts the clock.
                if (System.currentTimeMillis() - lastAdTime > LaunchActivity.adThresholdMillis) {
                    LaunchActivity.adMobBannerLoading(rootView);
                    lastAdTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });

        progressBarContainer   = rootView.findViewById(R.id.progressBarContainer);

        // The close button only hides the overlay that the row full-screen buttons make visible;
        // the image in the overlay is left loaded.
        View closeImageButton = rootView.findViewById(R.id.fullScreenCloseButton);
        closeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View fullScreenImageContainer = rootView.findViewById(R.id.fullScreenImageContainer);
                fullScreenImageContainer.setVisibility(View.GONE);
            }
        });

        emptyMessageTextView =  rootView.findViewById(R.id.noFavoriteQuestionFoundTextView);

        setupFullScreenButton(rootView);
        setupCategorySpinner(rootView);

        // Loads the first banner and stamps lastAdTime so that the first scroll does not reload it
        // straight away.
        LaunchActivity.adMobBannerLoading(rootView);
        lastAdTime = System.currentTimeMillis();;

        return rootView;
    }

    /**
     * On tap, hides the activity's toolbar and the button itself and zeroes the list container's
     * margins so the list takes the whole screen. getActivity() must be non-null when the tap
     * arrives.
     */
    public void setupFullScreenButton(View parent){
        fullScreenButton = parent.findViewById(R.id.fullScreenButton);
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide toolbar
                Toolbar t = (Toolbar) getActivity().findViewById(R.id.toolbar);
                t.setVisibility(View.GONE);

                RelativeLayout layout = parent.findViewById(R.id.favoriteCategoryLayoutContainer);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                layout.setLayoutParams(params);
                fullScreenButton.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Fills the spinner from loadCategories and reloads the list whenever an item is picked; it
     * also does the first load with "All", which decides whether the spinner and full-screen
     * button are shown.
     */
    public void setupCategorySpinner(final View parent){
        final String[] items = loadCategories();
        // Listener for the material spinner
        final MaterialSpinner categorySpinner = parent.findViewById(R.id.favoriteCategorySpinner);
        categorySpinner.setItems(items);
        categorySpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // Reverses the label mapping made in loadCategories so the database is queried by
                // the stored folder name; any other label, "All" included, is passed through
                // unchanged. The two mappings must be kept identical.
                if (item.equalsIgnoreCase("Old UPSC Papers")){
                    item = "PreviousYears";
                } else
                if (item.equalsIgnoreCase("Monthly Test Papers")){
                    item = "MonthlyTestSeries";
                }

                // loadFavorites also replaces the adapter and rebuilds the search box, so a
                // category change drops any active search.
                favoriteQuestions = loadFavorites(parent, item);

                if (favoriteQuestions.size()  <= 0 ){
                    emptyMessageTextView.setVisibility(View.VISIBLE);
                    emptyMessageTextView.setText("You have recently removed all favourite questions from this category");
                } else {
                    emptyMessageTextView.setVisibility(View.GONE);
                }

            }
        });

        // When nothing is saved at all, the spinner and full-screen button are hidden and only the
        // empty message remains; there is nothing to pick in that case.
        favoriteQuestions = loadFavorites(parent, "All");
        if (favoriteQuestions.size() > 0){
            emptyMessageTextView.setVisibility(View.GONE);
            fullScreenButton.setVisibility(View.VISIBLE);
            emptyMessageTextView.setVisibility(View.GONE);
        } else {
            categorySpinner.setVisibility(View.GONE);
            fullScreenButton.setVisibility(View.GONE);
            emptyMessageTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs at the end of each loadFavorites call. It hides the box and resets searchActive, so a
     * reload always starts with search collapsed.
     */
    private void setupSearchBox (final Activity activity, final View parent) {
        searchEditText = parent.findViewById(R.id.listViewSearchBoxEditText);
        searchActive = false;
        searchEditText.setVisibility(View.GONE);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Builds the filtered lists from scratch on every change and installs a new
                // adapter. An empty query has length 0 and matches every row, so clearing the text
                // brings back the full list in the same order.
                searchFiltering = true;
                int textlength = text.length();
                searchQuery = text.toString();
                ArrayList <String> filteredQuestionTexts = new ArrayList<String>();
                ArrayList <String> filteredExplanationTexts = new ArrayList<String>();
                HashMap<String, String> filteredAnswerKeys =  new HashMap<String, String>();
                HashMap<String, String> filteredAnswerIndexMap =  new HashMap<String, String>();

                filteredQuestions.clear();

                for (int i = 0; i < questionTexts.size(); i++){
                    // A row can only match when the query is no longer than the question or the
                    // explanation, so longer queries skip the contains checks.
                    if ((textlength <= questionTexts.get(i).length()) ||
                            (textlength <= explanationTexts.get(i).length())) {
                        // Drops the opening bold markers and lowercases both sides before
                        // matching; for example, with the query "Tax", the text "<b>Tax</b> rules"
                        // becomes "tax</b> rules" and matches.
                        if ((questionTexts.get(i).replaceAll("<b>", "").toLowerCase().contains(text.toString().toLowerCase())) ||
                                (explanationTexts.get(i).replaceAll("<b>", "").toLowerCase().contains(text.toString().toLowerCase()))
                                ) {
                            filteredQuestionTexts.add(questionTexts.get(i));
                            filteredExplanationTexts.add(explanationTexts.get(i));
                            // Filtered keys are the new row positions. If original rows 2 and 5
                            // match, they become keys "0" and "1" holding the answers of "2" and
                            // "5".
                            filteredAnswerKeys.put("" + (filteredQuestionTexts.size() - 1), answerIndexMap.get("" + i));
                            filteredAnswerIndexMap.put("" + (filteredQuestionTexts.size() - 1), answerIndexMap.get("" + i));
                            // Keeps filteredQuestions parallel to filteredQuestionTexts so that
                            // the favourite button and image paths of a row point at the right
                            // record.
                            filteredQuestions.add(favoriteQuestions.get(i));
                        }
                    }
                }

                analysisAdapter = new FavoriteQuestionAdapter( getContext(), filteredQuestionTexts, filteredExplanationTexts, filteredAnswerIndexMap, filteredAnswerIndexMap);
                favoriteListView.setAdapter(analysisAdapter);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchToggleButton = parent.findViewById(R.id.searchByTextFloatingActionButton);
        searchToggleButton.setImageResource(R.drawable.search_icon);
        searchToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands the box and shows a delete icon on the first tap; the next tap collapses
                // it, restores the search icon and hides the keyboard.
                if (searchActive == false) {
                    if (searchEditText != null) {
                        expandView(searchEditText);
                        searchToggleButton.setImageResource(android.R.drawable.ic_delete);
                        searchActive = true;
                    }
                } else {
                    if (searchEditText != null) {
                        // setText(null) below fires onTextChanged with empty text, which sets
                        // searchFiltering back to true with an empty searchQuery and rebuilds the
                        // full list. The adapter treats that state as unfiltered.
                        searchFiltering = false;
                        collapseView(searchEditText);
                        searchToggleButton.setImageResource(R.drawable.search_icon);
                        searchActive = false;
                        searchEditText.setText(null);

                        // The keyboard is hidden through whichever view currently has focus; with
                        // no focused view, nothing is done.
                        if (activity != null && activity.getSystemService(Activity.INPUT_METHOD_SERVICE) != null) {
                            View view = activity.getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }
                            }
                        }

                    }
                }
            }
        });
    }


    /**
     * Measures the view at its parent's exact width and an unspecified height to get its natural
     * height, then animates the height up from 1 pixel. The view must already have a parent that
     * has been laid out, because getWidth() on the parent is used.
     */
    public static void expandView(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the last frame the height is set to WRAP_CONTENT instead of the measured
                // number, so the view can resize if its content later changes.
                v.getLayoutParams().height = interpolatedTime == 1 ? LinearLayout.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Duration is one millisecond per density-independent pixel; for example, a target of 96
        // px at density 2.0 animates for 48 ms.
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shrinks the view from its current measured height to nothing and marks it GONE at the final
     * frame. Its layout height is left at the last interpolated value.
     */
    public static void collapseView(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // For example, with an initial height of 100 px at interpolatedTime 0.25, the
                    // height becomes 100 - 25 = 75 px.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Finds matches in a lowercase, accent-stripped copy of inside and puts the green background
     * spans on the original text at the same offsets. searchFor must be non-empty, and both
     * callers check this. It returns inside itself when there is no match. For example, "tax" in
     * "Tax and tax" gives spans at 0-3 and 8-11.
     */
    public static CharSequence highlightMatches(Context context, String searchFor, String inside) {
        // Normalization of diacritics
        String insideNoDiacritics = Normalizer.normalize(inside.toLowerCase(), Normalizer.Form.NFD);
        String pattern = "\\p{InCombiningDiacriticalMarks}+";
        // NFD splits an accented letter into a base letter plus a combining mark, and the pattern
        // strips the marks; for example, "café" becomes "cafe", so the query "cafe" finds it.
        // searchFor is only lowercased, so an accented query does not match.
        insideNoDiacritics = insideNoDiacritics.replaceAll(pattern, "").toLowerCase();

        // Lowercase all for case-insensitive search
        searchFor = searchFor.toLowerCase();


        int start = insideNoDiacritics.indexOf(searchFor);
        if (start < 0) {
            return inside;
        } else {
            Spannable highlighted = new SpannableString(inside);
            while (start >= 0) {
                // The offsets come from the normalized copy, so both ends are clamped to the
                // original length to keep setSpan in range.
                int spanStart = Math.min(start, inside.length());
                int spanEnd = Math.min(start + searchFor.length(), inside.length());
                highlighted.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.dark_green)), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Searching again from spanEnd keeps matches from overlapping; "aa" in "aaaa"
                // gives spans 0-2 and 2-4.
                start = insideNoDiacritics.indexOf(searchFor, spanEnd);
            }
            return highlighted;
        }
    }

    /**
     * Returns the favourite records for a category and, as a side effect, sets questionTexts,
     * explanationTexts and answerIndexMap, installs a new unfiltered adapter and rebuilds the
     * search box. When older papers are missing on disk, it starts their download and returns an
     * empty list without touching the adapter.
     */
    public  List<FavouriteRecord> loadFavorites (View parent, String category){

        // Cleared because the adapter installed below is unfiltered and rows must map to
        // favoriteQuestions.
        searchFiltering = false;
        HashMap<String,String> papersListMap = new HashMap<>();

        List<FavouriteRecord> favoriteQuestions = new ArrayList<FavouriteRecord>();
        FavouritesDatabaseHelper db = new FavouritesDatabaseHelper(getActivity());
        Cursor data = db.getFavourites(category);

        boolean loadLegacy = false;

        if(data.getCount() > 0) {
            // Walks the cursor from the last row to the first, so the list shows rows in reverse
            // of the query's order; counter is the resulting display index.
            data.moveToLast();
            int counter = 0;
            while (!data.isBeforeFirst()){
                FavouriteRecord favoriteQuestion = new FavouriteRecord();
                // Cursor columns are read by position: 0 category, 1 session folder, 2 paper
                // title, 3 question number, 4 stored option.
                favoriteQuestion.setCategory(data.getString(0));
                favoriteQuestion.setFolder(data.getString(1));
                // One session outside the bundled series (2019, 2020) is enough to need the older
                // papers on disk; the flag is never cleared once set.
                if ( !loadLegacy && !data.getString(1).contains("2019") && !data.getString(1).contains("2020") ) { loadLegacy = true; }

                favoriteQuestion.setTitle(data.getString(2));
                favoriteQuestion.setQuestion(data.getString(3));
                favoriteQuestion.setOption(data.getString(4));
                favoriteQuestions.add(favoriteQuestion);

                // The key is category + session + "/" + paper, which is also the relative file
                // name passed to readTextFile. Its value collects "-question,row" pairs; for
                // example, question 3 at row 0 and question 7 at row 2 of one paper give
                // "-3,0-7,2".
                String paperKey = data.getString(0) + data.getString(1) + "/" + data.getString(2);
                if ( papersListMap.get(paperKey) != null ) {
                    // append to the existing value
                    papersListMap.put(paperKey, papersListMap.get(paperKey)+"-"+data.getString(3) + ","+counter);
                } else {
                    // create a new entry with key value pair
                    papersListMap.put(paperKey,"-"+data.getString(3) + ","+counter);
                }
                counter++;
                data.moveToPrevious();
            }

        }
        // The cursor and database are closed before any files are read; everything needed from
        // them is already copied into the records and papersListMap.
        data.close();
        db.close();



        // When any favourite belongs to an older session and no Economy2018 folder listing is
        // found, the download confirmation is shown and an empty list is returned, which makes the
        // caller show the empty message.
        String testPapersFolderLocation = getActivity().getFilesDir().getAbsolutePath() + "/testPapers/";
        // older papers are not bundled; download them before showing their questions
        if ( loadLegacy && LaunchActivity.listFilesInDirectory(getActivity(),  testPapersFolderLocation + "Economy2018" ) == null &&
                LaunchActivity.listFilesInDirectory(getActivity(), testPapersFolderLocation + "Economy2018") == null ) {

            File testPapersFolder = new File( getActivity().getFilesDir(), "testPapers");
            if ( !testPapersFolder.exists() ) testPapersFolder.mkdir();

            // The download address is the string returned by FinalTestAnalysisFragment.encrypt
            // followed by a fixed path to the zip archive.
            String urlForDownload = FinalTestAnalysisFragment.encrypt(TakeTestSyllabusFragment.encryptedSyllabusKey, null) + "files/pgtp/oldTestSeries.zip";

            new TestListFragment().showDownloadConfirmation(getActivity(), this, "", urlForDownload, testPapersFolderLocation, "temp", progressBarContainer);
            return new ArrayList<>();
        }



        // Each array slot is filled by display row, as taken from the counter stored in
        // papersListMap, so files can be read paper by paper while the rows keep the cursor order.
        String questionTexts[] = new String[favoriteQuestions.size()];
        String explanationTexts[] = new String[favoriteQuestions.size()];
        String correctAnswers[] = new String[favoriteQuestions.size()];
        // This LaunchActivity instance is only used to call readTextFile.
        LaunchActivity  launch = new LaunchActivity();

        Iterator it = papersListMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            // Each paper has a questions file named by the key and an answers file named by the
            // key plus "-AnswerKey".
            String questionsData = launch.readTextFile(this.getActivity(), ( pair.getKey().toString() ));
            String answersData = launch.readTextFile(this.getActivity(),pair.getKey().toString()+"-AnswerKey");

            Scanner s = new Scanner(answersData);
            Hashtable<String, String> answerKeys =  new Hashtable<String, String>();

            String result = "";
            int count = 0;

            // Collects, in file order, every piece of text enclosed in square brackets (the match
            // is non-greedy) and keys it "0", "1", ...; so the text "[b] ... [d]" gives "0" to "b"
            // and "1" to "d", the answers to questions 1 and 2.
            while ( (result = s.findWithinHorizon("(?<=\\[).*?(?=\\])", 0)) != null ) {
                answerKeys.put(""+count,result);
                count++;
            }

            // Each file is split on its marker word. The piece before the first marker, which is
            // empty or only a byte-order mark, is removed below, so list index k holds question
            // k+1.
            String [] allQuestions =  questionsData.split("QuestionNumber");
            String [] allAnswers =  answersData.split("AnswerNumber");

            List<String> allQuestionsList = new ArrayList<String>(Arrays.asList(allQuestions));
            allQuestionsList.removeAll(Collections.singleton("\uFEFF"));
            allQuestionsList.removeAll(Arrays.asList("",null));

            List<String> allAnswersList = new ArrayList<String>(Arrays.asList(allAnswers));
            allAnswersList.removeAll(Arrays.asList("",null));
            allAnswersList.removeAll(Collections.singleton("\uFEFF"));

            // Turns a value such as "-3,0-7,2" into ["3,0", "7,2"]; the empty first piece comes
            // from the leading "-" and is removed.
            List<String> pagesRequired = new ArrayList<String>(Arrays.asList(pair.getValue().toString().split("-")));
            pagesRequired.removeAll(Arrays.asList("",null));

            for ( int n = 0; n < pagesRequired.size(); n++){
                String questionNumber = pagesRequired.get(n).split(",")[0];
                String arrayPostion = pagesRequired.get(n).split(",")[1];

                // Question numbers are 1-based, so 1 is subtracted; for example, "7,2" stores list
                // entry 6 in row 2. A favourite whose number exceeds the entries in the file
                // throws IndexOutOfBoundsException.
                questionTexts[Integer.parseInt(arrayPostion)] = allQuestionsList.get(Integer.parseInt(questionNumber.trim()) - 1);
                explanationTexts[Integer.parseInt(arrayPostion)] = allAnswersList.get(Integer.parseInt(questionNumber.trim()) - 1);
                correctAnswers[Integer.parseInt(arrayPostion)] = answerKeys.get("" + (Integer.parseInt(questionNumber.trim()) - 1));
            }
            System.out.println(pair.getKey() + " = " + pair.getValue());
            it.remove(); // avoids a ConcurrentModificationException
        }



        // Keys the answers by row index; a row whose bracket count ran short gets a null entry.
        List<String> correctAnswersList = Arrays.asList(correctAnswers);
        HashMap<String, String> correctAnswersMap =  new HashMap<String, String>();
        for (int i = 0; i < correctAnswersList.size(); i++){
            correctAnswersMap.put("" + i,correctAnswersList.get(i));
        }



        // The local arrays are copied into the fields that the search watcher filters against, and
        // the same answer map is given to the adapter as both of its maps.
        this.questionTexts  = new ArrayList<String>(Arrays.asList(questionTexts));
        this.explanationTexts = new ArrayList<String>(Arrays.asList(explanationTexts));
        answerIndexMap = correctAnswersMap;
        analysisAdapter = new FavoriteQuestionAdapter( getContext(), this.questionTexts, this.explanationTexts, answerIndexMap, answerIndexMap);
        favoriteListView.setAdapter(analysisAdapter);

        // Setting up search box
        setupSearchBox(getActivity(), parent);



        return favoriteQuestions;
    }

    /**
     * Lists "All" first, then one entry per folder row returned by getFavouriteFolders, with two
     * stored folder names shown as friendlier labels that the spinner listener maps back.
     */
    private String[] loadCategories () {
        List<String> categories = new ArrayList<String>();
        categories.add("All");
        FavouritesDatabaseHelper db = new FavouritesDatabaseHelper(getActivity());
        Cursor data = db.getFavouriteFolders();

        if (data.getCount() != 0) {
            while (data.moveToNext()) {
                if (data.getString(0).equalsIgnoreCase("PreviousYears")){
                    categories.add( "Old UPSC Papers");
                } else if (data.getString(0).equalsIgnoreCase("MonthlyTestSeries")) {
                    categories.add( "Monthly Test Papers");
                } else {
                    categories.add(data.getString(0));
                }
            }
        }
        data.close();
        db.close();
        return categories.toArray(new String[categories.size()]);
    }

    /**
     * Always returns true; the outcome of the delete is not checked.
     */
    public boolean removeFavorite (String category, String session, String paper, String questionNumber) {
        FavouritesDatabaseHelper db = new FavouritesDatabaseHelper(getActivity());
        db.deleteFavourite(category,session,paper, questionNumber);
        db.close();
        return true;
    }

    /**
     * Returns whatever insertFavourite reports, and the caller only changes the icon and shows a
     * toast when it is true.
     */
    public boolean addFavorite (String category, String session, String paper, String questionNumber, String correctAnswer) {
        FavouritesDatabaseHelper db = new FavouritesDatabaseHelper(getActivity());
        boolean result = db.insertFavourite(category, session, paper, questionNumber,correctAnswer);
        db.close();
        return result;
    }

    /**
     * Opens and closes its own database helper on each call, like the add and remove methods, so
     * no connection is held across clicks.
     */
    public boolean isFavorite (String category, String session, String paper, String questionNumber) {
        boolean result;
        FavouritesDatabaseHelper db = new FavouritesDatabaseHelper(getActivity());
        result = db.isFavourite(category, session, paper, questionNumber );

        db.close();
        return result;
    }

    /**
     * One adapter class serves both the full list and the filtered list; which list of
     * FavouriteRecord is used for a row is chosen by searchFiltering and searchQuery, and it must
     * match the texts the adapter was built with.
     */
    private class FavoriteQuestionAdapter extends ArrayAdapter<String> {
        LayoutInflater inflater;
        /**
         * The fields below are set once in the constructor; getView reads the texts and
         * correctAnswers by row position.
         */
        Context context;
        ArrayList<String> questionTexts;
        ArrayList<String> explanationTexts;
        HashMap<String, String> indexMap;
        HashMap<String, String> correctAnswers;

        /**
         * A new holder is made on every getView call and is not stored on the row, so it only
         * groups the view lookups for that call.
         */
        public class RowViewHolder {
            TextView questionBodyTextView;
            TextView explanationBodyTextView;
            TextView questionNumberTextView;
            TextView correctOrIncorrectTextView;
            TextView yourAnswerTextView;
            TextView explanationTagTextView;
            TextView correctAnswerTextView;
            ImageButton addToFavoriteButton;
            PhotoView photoView1;
            PhotoView photoView2;
            TextView urlSource1;
            TextView urlSource2;
            ImageButton fullscreenButton1;
            ImageButton fullscreenButton2;
        }

        public FavoriteQuestionAdapter (Context context, ArrayList<String> questionTexts, ArrayList<String> explanationTexts, HashMap<String, String> map, HashMap<String, String> correctAnswers) {
            // The question list is passed to ArrayAdapter, so the row count equals
            // questionTexts.size().
            super(context, R.layout.list_row_for_final_test_analysis, questionTexts);
            this.context = context;
            this.questionTexts = questionTexts;
            this.explanationTexts = explanationTexts;
            this.indexMap = map;
            this.correctAnswers = correctAnswers;
        }

        @Override
        public View getView (final int position, View convertView, ViewGroup parent) {
            // 1. Create inflater
            if ( convertView == null ) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // 2. Get rowView from inflater
                convertView = inflater.inflate(R.layout.list_row_for_final_test_analysis, null);
            }

            RowViewHolder holder = new RowViewHolder();
            holder.questionBodyTextView = (TextView) convertView.findViewById(R.id.questionBodyTextView);
            holder.explanationTagTextView = (TextView) convertView.findViewById(R.id.explainationTagTextView);
            holder.explanationBodyTextView = (TextView) convertView.findViewById(R.id.explainationBodyTextView);
            holder.questionNumberTextView = (TextView) convertView.findViewById(R.id.questionNumberTextView);
            holder.correctOrIncorrectTextView = (TextView) convertView.findViewById(R.id.correctOrIncorrectTextView);
            holder.yourAnswerTextView = (TextView) convertView.findViewById(R.id.yourAnswerTextView);
            // Favourites have no attempt to compare with, so the given-answer and
            // correct/incorrect views are always hidden.
            holder.yourAnswerTextView.setVisibility(View.GONE);
            holder.correctOrIncorrectTextView.setVisibility(View.GONE);
            holder.photoView2 = (PhotoView) convertView.findViewById(R.id.photo_view_2);
            holder.photoView1 = (PhotoView) convertView.findViewById(R.id.photo_view_1);
            holder.urlSource1 = (TextView) convertView.findViewById(R.id.urlSource1);
            holder.urlSource2 = (TextView) convertView.findViewById(R.id.urlSource2);
            holder.fullscreenButton1 = (ImageButton) convertView.findViewById(R.id.fullscreenButtonId1);
            holder.fullscreenButton2 = (ImageButton) convertView.findViewById(R.id.fullscreenButtonId2);
            holder.correctAnswerTextView = (TextView) convertView.findViewById(R.id.correctAnswerTextView);
            holder.correctAnswerTextView.setPadding(0,32,0,32);

            holder.addToFavoriteButton = (ImageButton) convertView.findViewById(R.id.addToFavoriteImageButton);


            // font size settings
            if (LaunchActivity.fontSizeValues != null  && LaunchActivity.fontSizeValues.get("finalAnalysisPageFontSize") != null) {
                float f = Float.parseFloat(LaunchActivity.fontSizeValues.get("finalAnalysisPageFontSize"));
                holder.questionBodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
                holder.explanationTagTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
                holder.explanationBodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
                holder.questionNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
                holder.correctOrIncorrectTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
                holder.yourAnswerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
                holder.correctAnswerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
            }

            // Every listed row starts as a favourite, and setting the icon here also resets a
            // recycled row that had been switched off.
            holder.addToFavoriteButton.setImageResource(R.drawable.fav_true);
            holder.addToFavoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // rows follow the filtered list while a search is shown
                    List<FavouriteRecord> questions = (searchFiltering && searchQuery != null && searchQuery.length() > 0)
                            ? filteredQuestions : favoriteQuestions;
                    // Toggles the record: if it is still stored, it is removed, otherwise it is
                    // inserted again with its saved option. The row itself stays until the next
                    // load.
                    if (isFavorite(questions.get(position).getCategory(), questions.get(position).getFolder(), questions.get(position).getTitle(), questions.get(position).getQuestion())) {
                        removeFavorite(questions.get(position).getCategory(), questions.get(position).getFolder(), questions.get(position).getTitle(), questions.get(position).getQuestion());
                        Toast.makeText(getContext(),
                                "Question removed from favourites. It will not be shown when you load the page next time.",

                                Toast.LENGTH_LONG).show();
                        holder.addToFavoriteButton.setImageResource(R.drawable.fav_false);
                    } else {
                        if (addFavorite(questions.get(position).getCategory(), questions.get(position).getFolder(), questions.get(position).getTitle(), questions.get(position).getQuestion(), questions.get(position).getOption())) {
                            holder.addToFavoriteButton.setImageResource(R.drawable.fav_true);
                            Toast.makeText(getContext(), "Question added to favourites again !!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            String folderPathForImages;
            String imagePath;
            String imageFullPath1;
            String imageFullPath2;
            // Image paths follow the same category + session + "/" + paper layout as the text
            // files, under the external files dir; for example, category X, session 2019, paper P1
            // and question 12 give ".../.nomedia/images/X2019/P1/12.1.png" and "12.2.png".
            if ( searchFiltering && (searchQuery != null) && (searchQuery.length() > 0) ){
                folderPathForImages = context.getExternalFilesDir(null)+"/.nomedia/images/";
                imagePath = filteredQuestions.get(position).getCategory();
                imagePath += filteredQuestions.get(position).getFolder();
                imagePath += "/" + filteredQuestions.get(position).getTitle();
                folderPathForImages += imagePath;
                folderPathForImages += "/";

                imageFullPath1 = folderPathForImages + filteredQuestions.get(position).getQuestion()+".1"+".png";
                imageFullPath2 = folderPathForImages + filteredQuestions.get(position).getQuestion()+".2"+".png";
            } else {
                folderPathForImages = context.getExternalFilesDir(null)+"/.nomedia/images/";
                imagePath = favoriteQuestions.get(position).getCategory();
                imagePath += favoriteQuestions.get(position).getFolder();
                imagePath += "/" + favoriteQuestions.get(position).getTitle();
                folderPathForImages += imagePath;
                folderPathForImages += "/";

                imageFullPath1 = folderPathForImages + favoriteQuestions.get(position).getQuestion()+".1"+".png";
                imageFullPath2 = folderPathForImages + favoriteQuestions.get(position).getQuestion()+".2"+".png";
            }

            if ( !folderPathForImages.contains(".nomedia") ){
                Toast.makeText(context, "nomedia missing", Toast.LENGTH_LONG).show();
            }

            final File imgFullPath1= new File(imageFullPath1);
            // Both images are requested whether or not the files exist; the existence checks below
            // only decide whether the full-screen buttons show.
            Picasso.with(context).load(imgFullPath1).into(holder.photoView1);

            final File imgFullPath2= new File(imageFullPath2);
            Picasso.with(context).load(imgFullPath2).into(holder.photoView2);

            if ( imgFullPath1.exists() ) {
                holder.fullscreenButton1.setVisibility(View.VISIBLE);
            } else {
                holder.fullscreenButton1.setVisibility(View.GONE);
            }

            // Loads this row's first image into the shared overlay in the fragment's root view and
            // shows the overlay; the close button set up in onCreateView hides it.
            holder.fullscreenButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fullScreenPhotoView = rootView.findViewById(R.id.fullScreenPhotoView);

                    Picasso.with(context).load(imgFullPath1).into(fullScreenPhotoView);

                    View fullScreenImageContainer = rootView.findViewById(R.id.fullScreenImageContainer);
                    fullScreenImageContainer.setVisibility(View.VISIBLE);

                }
            });

            if ( imgFullPath2.exists() ) {
                holder.fullscreenButton2.setVisibility(View.VISIBLE);
            } else {
                holder.fullscreenButton2.setVisibility(View.GONE);
            }

            // Same as the first button, but with the row's second image.
            holder.fullscreenButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fullScreenPhotoView = rootView.findViewById(R.id.fullScreenPhotoView);

                    Picasso.with(context).load(imgFullPath2).into(fullScreenPhotoView);

                    View fullScreenImageContainer = rootView.findViewById(R.id.fullScreenImageContainer);
                    fullScreenImageContainer.setVisibility(View.VISIBLE);

                }
            });

            String str = "Question: " + questionTexts.get(position);
            // Option markers such as "a-" (at the start of a word, so "Sub-" stays) are turned into
            // "(a) " and then all tags but the bold markers are removed; search highlighting drops
            // those too, so it sees plain text.
            str = str.replaceAll("\\ba-","(a) ");
            str = str.replaceAll("\\bb-","(b) ");
            str = str.replaceAll("\\bc-","(c) ");
            str = str.replaceAll("\\bd-","(d) ");
            str = str.replaceAll("<(?!b>).*?>","");

            // Highlighting is used only when a non-empty query is active. The bold markers are
            // then dropped so that highlightMatches sees the same text that was matched; otherwise
            // the bold markers become spans.
            if (searchFiltering) {
                if (searchQuery != null && searchQuery.length() > 0){
                    holder.questionBodyTextView.setText(highlightMatches(context, searchQuery, str.replaceAll("<b>","")));
                } else {
                    holder.questionBodyTextView.setText( FinalTestAnalysisFragment.applyBoldSpans(str));
                }
            }  else {
                holder.questionBodyTextView.setText( FinalTestAnalysisFragment.applyBoldSpans(str));
            }


            str = explanationTexts.get(position);
            // Each "==>" in the explanation is shown as a solid square character.
            str = str.replace("==>", "\u25A0");
            // bindUrlSources returns the text used below and also receives the row's two source
            // views and the progress container.
            str = FinalTestAnalysisFragment.bindUrlSources(getActivity(), str,holder.urlSource1, holder.urlSource2, progressBarContainer);

            // Follows the same three-way choice as the question body, so explanation matches are
            // highlighted the same way.
            if (searchFiltering) {
                if (searchQuery != null && searchQuery.length() > 0){
                    str = str.replaceAll("<b>","");
                    holder.explanationBodyTextView.setText(highlightMatches(context, searchQuery, str));
                } else {
                    holder.explanationBodyTextView.setText( FinalTestAnalysisFragment.applyBoldSpans(str));
                }
            }  else {
                holder.explanationBodyTextView.setText( FinalTestAnalysisFragment.applyBoldSpans(str));
            }

            // Serial numbers are the 1-based row position in the current list, so they are
            // renumbered after filtering; position 0 shows "Sr. No.: 1".
            holder.questionNumberTextView.setText("Sr. No.: " + (position+1) );
            // The answer is looked up by the row position as a string, which matches how both the
            // full and the filtered maps are keyed.
            holder.correctAnswerTextView.setText("Correct Ans.: " + correctAnswers.get("" + position));

            return convertView;
        }


}

}
