/*
 * Runs the full-screen search screen that startSearch opens for a result, passing the omnibox
 * text, default engine and animation data as intent extras. initViews reads those extras, sets up
 * the omnibox and a FragmentSwitcher of search, search-engine and, for US and CN only, location
 * tabs chosen through a radio group. EventBus events, received only between onResume and onPause,
 * set the text, switch tabs, change the engine or set a result; most of them end in finishSearch.
 * When animation is on and orientation is unchanged, the content slides relative to the bar
 * position stored in animationBundle.
 */
package com.bravavo.mercury.ui.activities.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.RadioGroup;

import com.bravavo.mercury.R;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.events.CancelSearchEvent;
import com.bravavo.mercury.events.CharSequenceHolder;
import com.bravavo.mercury.events.EventName;
import com.bravavo.mercury.events.Record;
import com.bravavo.mercury.events.SearchEngineHolder;
import com.bravavo.mercury.events.SelectSearchEngineTabEvent;
import com.bravavo.mercury.events.Spare;
import com.bravavo.mercury.events.StringHolder;
import com.bravavo.mercury.suggestion.model.ReadingListSuggestion;
import com.bravavo.mercury.suggestion.model.Suggestion;
import com.bravavo.mercury.model.items.ReadingItem;
import com.bravavo.mercury.model.searchengine.SearchEngineItem;
import com.bravavo.mercury.model.searchengine.SearchEngineManager;
import com.bravavo.mercury.providers.ReadingListDatabaseHelper;
import com.bravavo.mercury.ui.activities.base.BaseActivity;
import com.bravavo.mercury.ui.activities.filemanager.helper.FileOpener;
import com.bravavo.mercury.ui.activities.reading.ReadingListType;
import com.bravavo.mercury.ui.activities.reading.ReadingViewerStrengthActivity;
import com.bravavo.mercury.ui.widget.bar.OmniboxBar;
import com.bravavo.mercury.ui.widget.switcher.FragmentSwitcher;
import com.bravavo.mercury.ui.widget.switcher.SwitcherFragmentAdapter;
import com.bravavo.mercury.utils.HardwareLayerListener;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class SearchActivity extends BaseActivity {

    OmniboxBar omniboxBar;
    View container, content;
    FragmentSwitcher switcher;
    private RadioGroup radioGroup;
    /**
     * Filled from the caller's extras and read only when animateIn is true, because each reader is
     * reached through animateIn short-circuiting first.
     */
    Bundle animationBundle;
    private boolean animateIn;
    /**
     * Set once the exit animation starts; it blocks a second finishSearch and stops onResume from
     * showing the omnibox again.
     */
    private boolean exiting = false;
    private String omniboxText = "";
    private boolean omniboxHiddenOnPause = false;

    // scales the 250 ms base duration by the distance the container has to travel
    private long computeDuration(final int animateOffset) {
        // Long arithmetic on the container's measured height, e.g. offset 200 and height 1200 give
        // 250*200/1000 = 50 ms; a negative result, as when the offset is negative, becomes 0.
        long duration = 250L * animateOffset / (container.getMeasuredHeight() - animateOffset);
        if (duration < 0) {
            duration = 0;
        }
        return duration;
    }

    /**
     * Starts the activity for a result with window transitions off, so only the custom animation
     * in this class is seen.
     */
    public static void startSearch(Activity activity, int requestCode, String refinedText, SearchEngineItem defaultEngine, boolean animate, Bundle animationBundle) {
        Intent intent = new Intent(activity, SearchActivity.class);
        // Animation is forced off below API 16 because animateOut targets API 16.
        intent.putExtra("extra_animate", Build.VERSION.SDK_INT >= 16 && animate);
        intent.putExtra("extra_omnibox_text", refinedText);
        intent.putExtra("extra_animation_bundle", animationBundle);
        intent.putExtra("extra_default_search_engine", defaultEngine);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
        UsageEvents.recordMenuSelection(requestCode);
        UsageEvents.recordSpeedCounter();
    }

    /**
     * Updates the omnibox icon and also stores the engine as the default in SearchEngineManager.
     */
    private void applySearchEngine(SearchEngineItem item) {
        omniboxBar.setSearchIcon(item);
        SearchEngineManager.getInstance(this).setDefault(item);
    }

    /**
     * Closes the screen either through the exit animation or at once; the omnibox is hidden first
     * in both paths.
     */
    private void finishSearch() {
        if (exiting) return;
        omniboxBar.animateVisibility(false, 0);
        // After a rotation the stored bar position belongs to the old layout, so the screen closes
        // without animating.
        if (animateIn && !isOrientationChanged()) {
            exiting = true;
            animateOut(new Runnable() {

                @Override
                public void run() {
                    finish();
                    overridePendingTransition(0, 0);
                }
            });
        } else {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Distance the container moves: the bar's y from animationBundle minus the second value
     * ViewUtils.measure returns for the container; 0 means no container move.
     */
    final int getAnimateOffset() {
        return animationBundle.getInt("animate_bar_y") - ViewUtils.measure(container).second;
    }

    private boolean isOrientationChanged() {
        return getResources().getConfiguration().orientation != animationBundle.getInt("animate_screen_orientation");
    }

    /**
     * Never returns null, even when the intent carried no omnibox text.
     */
    public String getOmniboxText() {
        return null == omniboxText ? "" : omniboxText;
    }

    /**
     * The bundle is the launching intent's extras, so it must hold the keys startSearch writes.
     */
    protected void initViews(Bundle bundle) {
        omniboxBar = (OmniboxBar) findViewById(R.id.omnibox_bar);
        container = findViewById(R.id.container);
        content = findViewById(R.id.content);

        omniboxText = bundle.getString("extra_omnibox_text");
        omniboxBar.setOriginalText(omniboxText);        
        SearchEngineItem defaultEngine = (SearchEngineItem) bundle.getParcelable("extra_default_search_engine");
        if (defaultEngine != null) {
            applySearchEngine(defaultEngine);
        }
        animateIn = bundle.getBoolean("extra_animate", false);
        animationBundle = bundle.getBundle("extra_animation_bundle");

        if (animateIn && !isOrientationChanged()) {
            animateIn();
        } else {
            omniboxBar.animateVisibility(true, 250);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Fragments are looked up by tag first so that recreation reuses the ones the
        // FragmentManager already restored.
        Fragment searchFragment = fragmentManager.findFragmentByTag("fragment:search");
        if (searchFragment == null) {
            searchFragment = Fragment.instantiate(this, SearchListFragment.class.getName());
        }
        Fragment searchEngineFragment = fragmentManager.findFragmentByTag("fragment:search_engine");
        if (searchEngineFragment == null) {
            searchEngineFragment = Fragment.instantiate(this, SearchEngineFragment.class.getName());
        }

        SwitcherFragmentAdapter fragmentAdapter = new SwitcherFragmentAdapter<Fragment>(fragmentManager);
        String country = Locale.getDefault().getCountry().toUpperCase(Locale.US);
        // The location tab exists only for US and CN; elsewhere its radio button and divider are
        // hidden and the switcher holds just two fragments.
        if ("US".equals(country) || "CN".equals(country)) {
            Fragment lbsFragment = fragmentManager.findFragmentByTag("fragment:lbs");
            if (null == lbsFragment) {
                lbsFragment = Fragment.instantiate(this, LbsFragment.class.getName());
            }
            fragmentAdapter.addFragments(searchFragment, searchEngineFragment, lbsFragment);
        } else {
            findViewById(R.id.radio_3).setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.GONE);
            fragmentAdapter.addFragments(searchFragment, searchEngineFragment);
        }

        switcher = (FragmentSwitcher) findViewById(R.id.switcher);
        switcher.setAdapter(fragmentAdapter);
        switcher.setCurrentItem(0);

        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps radio ids to switcher indexes, with any other id going to the search tab;
                // the omnibox shows only on index 0.
                int index = 0;
                switch (checkedId) {
                    case R.id.radio_2: {
                        index = 1;
                        break;
                    }
                    case R.id.radio_3: {
                        index = 2;
                        break;
                    }
                    default:
                        break;
                }
                omniboxBar.animateVisibility(index == 0, 250);
                switcher.setCurrentItem(index);
            }
        });
    }

    @TargetApi(16)
    protected void animateOut(final Runnable runnable) {
        // Offset and content height are read once at the start and reused in every frame.
        final int animateOffset = getAnimateOffset();
        final int _H = content.getHeight();

        ValueAnimator resultAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        resultAnimator.setDuration(250);
        resultAnimator.addListener(new HardwareLayerListener(content));
        resultAnimator.addListener(omniboxBar.getHardwareAnimatorListener());
        // Finishing waits for the end of resultAnimator, which plays last in both branches, so the
        // runnable runs after all movement stops.
        resultAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                runnable.run();
            }

        });

        resultAnimator.addUpdateListener(omniboxBar.createAnimateOutUpdateListener(animationBundle));

        resultAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();

                content.setAlpha(progress);

                // Content fades out while sliding down by its own height, from 0 to _H as progress
                // goes from 1 to 0.
                float translationY = (1 - progress) * _H;
                content.setTranslationY(translationY);
            }
        });

        // With a nonzero offset, the container first slides from 0 to the offset, then the content
        // fades; otherwise only the content animates, with the same delay and interpolator.
        if (0 != animateOffset) {
            AnimatorSet set = new AnimatorSet();

            ValueAnimator containerAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            containerAnimator.setDuration(computeDuration(animateOffset));
            containerAnimator.addListener(new HardwareLayerListener(container));
            containerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (Float) animation.getAnimatedValue();
                    float translationY = animateOffset * progress;
                    container.setTranslationY(translationY);
                }
            });

            // play(resultAnimator).after(containerAnimator) makes the content animation start once
            // the container animation ends.
            set.play(resultAnimator).after(containerAnimator);

            set.setStartDelay(50);
            set.setInterpolator(new AccelerateInterpolator());

            set.start();
        } else {
            resultAnimator.setStartDelay(50);
            resultAnimator.setInterpolator(new AccelerateInterpolator());
            resultAnimator.start();
        }
    }

    @TargetApi(14)
    protected void animateIn() {
        final View decorView = getWindow().getDecorView();
        // Waits for the first pre-draw so content height and container measurements are real; the
        // listener removes itself so the animation is set up only once.
        decorView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                ViewTreeObserver observer = decorView.getViewTreeObserver();
                observer.removeOnPreDrawListener(this);

                ValueAnimator resultAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                resultAnimator.setDuration(250);
                resultAnimator.addListener(new HardwareLayerListener(content));
                resultAnimator.addListener(omniboxBar.getHardwareAnimatorListener());
                resultAnimator.addListener(omniboxBar.getAnimateInListener());

                // Read inside onPreDraw, after layout, so it is the real content height.
                final int _H = content.getHeight();

                resultAnimator.addUpdateListener(omniboxBar.createAnimateInUpdateListener(animationBundle));

                resultAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = (Float) animation.getAnimatedValue();

                        content.setAlpha(progress);

                        float translationY = (1 - progress) * _H;
                        content.setTranslationY(translationY);
                    }
                });

                // Offset is measured here, after layout, rather than in initViews.
                final int animateOffset = getAnimateOffset();

                if (0 != animateOffset) {
                    // The container is moved to the offset before this frame draws, so it does not
                    // first show at its final place.
                    container.setTranslationY(animateOffset);

                    AnimatorSet set = new AnimatorSet();

                    ValueAnimator containerAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                    containerAnimator.setDuration(computeDuration(animateOffset));
                    containerAnimator.addListener(new HardwareLayerListener(container));
                    containerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float progress = (Float) animation.getAnimatedValue();
                            float translationY = animateOffset * progress;
                            container.setTranslationY(translationY);
                        }
                    });

                    // Reverse of animateOut: content fades and slides in first, then the container
                    // slides from the offset back to 0.
                    set.play(resultAnimator).before(containerAnimator);

                    set.setInterpolator(new AccelerateInterpolator());

                    set.start();
                } else {
                    resultAnimator.setInterpolator(new AccelerateInterpolator());
                    resultAnimator.start();
                }

                // Returning true lets the current frame draw.
                return true;
            }

        });
    }
    @Override
    public void onBackPressed() {
        finishSearch();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Theme and base flags must be set before super.onCreate for them to take effect on this
        // activity.
        setIsOnTheme(false);
        setOnActionBar(false);

        boolean isDark = MercuryUtils.isSettingFourEnabled();
        // Picks a dark or light transparent theme from the MercuryUtils flag.
        setTheme(isDark ? R.style.Theme_Mercury_Dark_Transparent : R.style.Theme_Mercury_Light_Transparent);
        super.onCreate(bundle);

        setContentView(R.layout.activity_search);
        initViews(getIntent().getExtras());
    }

    public void onEvent(EventName event) {
        omniboxBar.setText(event.getName());
    }

    /**
     * Turns a selected suggestion into a result or action by type; finishSearch runs after every
     * record, even with no suggestion or an unhandled type.
     */
    public void onEvent(Record record) {
        Suggestion suggestion = record.getSource();
        if (suggestion != null) {
            switch (suggestion.getType()) {
                case BOOKMARK:
                case HISTORY:
                case INTELLI_RECOMMEND_VIDEO_YOUKU:
                case INTELLI_RECOMMEND_VIDEO_YOUTUBE: {
                    // The caller gets the suggestion URL under "search:result".
                    setResult(Activity.RESULT_OK, new Intent().putExtra("search:result", suggestion.getUrl()));
                    break;
                }
                case FILE_MANAGER: {
                    // File suggestions are opened here and set no result.
                    FileOpener.openPath(this, suggestion.getUrl());
                    break;
                }
                case KEY_WORD: {
                    SearchEngineManager searchEngineManager = SearchEngineManager.getInstance(this);
                    SearchEngineItem defaultEngine = searchEngineManager.getDefaultItem();
                    UsageEvents.reportSearchEngineUse(defaultEngine);
                    setResult(Activity.RESULT_OK, new Intent().putExtra("search:result", suggestion.getUrl()));
                    break;
                }
                case SPEEDDIAL: {
                    // Speed-dial entries send the record's tag, not the suggestion URL.
                    setResult(Activity.RESULT_OK, new Intent().putExtra("search:result", record.getTag()));
                    break;
                }
                case INTELLI_RECOMMEND_IMAGE_500PX: {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("search:result", record.getTag()));
                    break;
                }
                // Reading-list items open the reading viewer instead of returning a result; the
                // case then falls through to default, which only breaks.
                case READINGLIST: {
                    if (suggestion instanceof ReadingListSuggestion) {

                        Intent readingIntent = new Intent(this, ReadingViewerStrengthActivity.class);
                        ReadingItem readingItem = ((ReadingListSuggestion) suggestion).getReadingListItem();
                        int archived = readingItem.getArchived();
                        ReadingListType readingListType = ReadingListType.LATER;
                        Uri readingUri = ((ReadingListSuggestion) suggestion).getUri();
                        // For the main reading-list URI the archived value picks the list: 1
                        // archive, 2 inbox, 0 or any other value later; the temp URI gives the
                        // POCKET list type.
                        if (ReadingListDatabaseHelper.READINGLIST_URI.compareTo(readingUri) == 0) {
                            if (archived == 1) {
                                readingListType = ReadingListType.ARCHIVE;
                            } else if (archived == 2) {
                                readingListType = ReadingListType.INBOX;
                            } else if (archived == 0) {
                                readingListType = ReadingListType.LATER;
                            }
                        } else if (ReadingListDatabaseHelper.POCKET_READINGLIST_TEMP_URI.compareTo(readingUri) == 0) {
                            readingListType = ReadingListType.POCKET;
                        }
                        readingIntent.putExtra("reading_type", readingListType.getValue());
                        readingIntent.putExtra("provider_uri", readingUri);

                        readingIntent.putExtra("position", -10);
                        readingIntent.putExtra("uuid", readingItem.getUuid());

                        startActivity(readingIntent);
                    }
                }
                default:
                    break;
            }
        }
        finishSearch();
    }

    public void onEvent(SearchEngineHolder holder) {
        applySearchEngine(holder.getItem());
    }

    /**
     * Cancelling sets RESULT_CANCELED before closing so the caller sees no result.
     */
    public void onEvent(CancelSearchEvent event) {
        setResult(Activity.RESULT_CANCELED);
        finishSearch();
    }

    /**
     * Plain text entered by the user is sent back as the result.
     */
    public void onEvent(StringHolder holder) {
        setResult(Activity.RESULT_OK, new Intent().putExtra("search:result", holder.getText()));
        finishSearch();
    }

    /**
     * Switches to the search tab and runs a search for the new text; checking radio_1 also fires
     * the radio listener, which selects index 0 and shows the omnibox.
     */
    public void onEvent(CharSequenceHolder holder) {
        omniboxText = holder.getValue().toString();
        radioGroup.check(R.id.radio_1);
        switcher.setCurrentItem(0);
        Fragment searchFragment = switcher.getCurrentFragment();
        // The cast runs only when the current fragment really is a SearchListFragment.
        if (searchFragment != null && searchFragment instanceof SearchListFragment) {
            ((SearchListFragment) searchFragment).search(omniboxText);
        }
    }

    public void onEvent(SelectSearchEngineTabEvent event) {
        radioGroup.check(R.id.radio_2);
    }

    public void onEvent(Spare event) {
        omniboxBar.animateVisibility(false, 0L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Events are received only while the activity is resumed.
        EventBus.getDefault().unregister(this);
        omniboxBar.animateVisibility(false, 0);
        // Records that the omnibox was hidden here, so onResume knows to restore it.
        omniboxHiddenOnPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // After a pause the omnibox shows again only when the checked tab is neither the
        // search-engine nor the location tab, and never while exiting.
        if (omniboxHiddenOnPause && !exiting) {
            omniboxHiddenOnPause = false;
            int checkedId = radioGroup.getCheckedRadioButtonId();
            omniboxBar.animateVisibility(checkedId != R.id.radio_2 && checkedId != R.id.radio_3, 250);
        }
    }
}
