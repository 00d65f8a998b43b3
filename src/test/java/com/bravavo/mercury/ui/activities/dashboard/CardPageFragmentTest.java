/*
 * Runs the dashboard card page against local servers for the cloud, icons, weather and card feeds,
 * first under the US setup and then under the China locale. Server addresses go into system
 * properties before each launch. The list is found through cardList and its visible text is read
 * through texts. Each screen the cards start is built with open and ended with comeBack, which
 * resumes main as a real return would. JdkXml is installed as the shadow of Xml, so Xml.parse
 * calls run through it.
 */
package com.bravavo.mercury.ui.activities.dashboard;

import static com.bravavo.mercury.CloudAccount.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.cloud.CloudServer;
import com.bravavo.mercury.icon.IconServiceServer;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.activities.settings.Settings;
import com.bravavo.mercury.ui.widget.webview.TabManager;
import com.bravavo.mercury.utils.filter.CardFeedServer;
import com.bravavo.mercury.utils.filter.WeatherServer;
import com.mobeta.android.dslv.DragSortListView;

import java.io.StringReader;
import java.net.URL;
import java.util.Locale;
import java.util.Scanner;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardPageFragmentTest.JdkXml.class)
public class CardPageFragmentTest {

    /** Robolectric has no native Expat: Xml.parse(String, ContentHandler) runs on the JDK's SAX parser here. */
    @Implements(Xml.class)
    public static class JdkXml {
        /**
         * Namespace awareness is on, so the handler receives namespace URIs and local names; parse
         * errors propagate to the caller.
         */
        @Implementation
        protected static void parse(String xml, ContentHandler handler) throws Exception {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            reader.parse(new InputSource(new StringReader(xml)));
        }
    }

    @BeforeClass
    public static void appKey() {
        // read once, as the app starts: the FAQ card is offered only with a real key
        System.setProperty("mercury.cloud.apikey", "card-test-key");
    }

    @Test
    public void cardPageShowsTheStandInsWeatherAndNewsInTheOrderTheCardSettingsGive() throws Exception {
        CloudServer cloud = new CloudServer();
        cloud.cardCountries.add("US");
        cloud.cardCountries.add("CN");
        // The same value as the mercury.cloud.apikey property set in appKey.
        cloud.faqAppKey = "card-test-key";
        cloud.faqs.add(new JSONObject().put("objectId", "f1").put("locale", "en")
                .put("title", "Add a city?").put("content", "Tap the weather card."));
        IconServiceServer icons = new IconServiceServer();
        WeatherServer weather = new WeatherServer();
        weather.putCity("615702", "Paris", "France", 21, 12, 24, "Sunny", 32);
        weather.putCity("101110101", "西安", "China", 11, 8, 15, "Rain", 12);
        CardFeedServer feeds = new CardFeedServer();
        // Three news items are added; only the first title is checked later.
        for (int i = 1; i <= 3; i++) {
            feeds.addNews(660, "头条 " + i, "http://news.example.cn/" + i);
        }
        feeds.addShow("电影", "电影 一", "/detail/1", false);
        // Set before the launches below so the app reads these servers' addresses.
        System.setProperty("mercury.cloud.url", cloud.url());
        System.setProperty("mercury.weather.url", weather.url());
        System.setProperty("mercury.cards.base", feeds.base());
        System.setProperty("icon.host", icons.host());

        // the cloud offers cards in the US: the card page appears with the cloud's FAQ; its weather card adds a city
        // found on the stand-in, whose weather it then shows (in Fahrenheit, the US default)
        MainActivity main = (MainActivity) MercuryStart.launch();
        // cardList returns null until the card fragment has a view, so the wait ends once the page
        // is built.
        await(() -> cardList(main) != null);
        ListView cards = cardList(main);
        await(() -> texts(cards).contains("Add a city?"));
        // getView(0, null, ...) builds a fresh view of row 0, the weather card in the default
        // order, and clicks its add area.
        cards.getAdapter().getView(0, null, cards).findViewById(R.id.ll_add_content).performClick();
        Settings search = open(main);
        ((TextView) search.findViewById(R.id.et_city)).setText("par");
        ListView found = (ListView) search.findViewById(R.id.lv_suggestion);
        // Of the two cities served, only Paris matches "par", so exactly one suggestion is
        // expected.
        await(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        comeBack(main);
        // The China run shows 西安's 8 and 15 unchanged as 8~15°C, so here Paris's 12 and 24 are
        // shown converted: 53.6 and 75.2, rounded to 54~75°F.
        await(() -> texts(cards).contains("Paris") && texts(cards).contains("Sunny 54~75°F"));
        // the FAQ's "More details" opens the entry's page on the cloud
        cards.findViewById(R.id.tv_more_details).performClick();
        String page = shadowOf(TabManager.getInstance().getCurrentWebView()).getLastLoadedUrl();
        // The loaded URL is fetched directly, and its whole body is read as one token through the
        // \A delimiter; the URL serves as the failure message.
        assertTrue(page, new Scanner(new URL(page).openStream(), "UTF-8").useDelimiter("\\A").next().contains("Tap the weather card."));

        // a CN-region run shows the news card, then the card settings move the video card up and hide the news
        Locale.setDefault(Locale.CHINA);
        MainActivity cn = (MainActivity) MercuryStart.launch();
        ListView cnCards = cardList(cn);
        await(() -> texts(cnCards).contains("头条 1") && texts(cnCards).contains("电影 一"));
        // a tap on a hot city (西安) adds it: the weather card shows its weather
        cnCards.getAdapter().getView(0, null, cnCards).findViewById(R.id.ll_add_content).performClick();
        Settings hot = open(cn);
        ((GridView) hot.findViewById(R.id.gv_hot_city)).performItemClick(null, 5, 5);
        assertTrue(hot.isFinishing());
        comeBack(cn);
        await(() -> texts(cnCards).contains("西安") && texts(cnCards).contains("Rain 8~15°C"));
        cnCards.getAdapter().getView(0, null, cnCards).findViewById(R.id.iv_settings).performClick();
        Settings manager = open(cn);
        // the weather entry's city list names the added city
        ((ListView) manager.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        Settings cities = open(manager);
        assertTrue(texts((ListView) cities.findViewById(R.id.lv_weather_city)).contains("西安"));
        shadowOf(manager).clickMenuItem(R.id.action_setting);
        Settings edit = open(manager);
        DragSortListView order = (DragSortListView) edit.findViewById(R.id.lv_search_suggestion);
        // default order weather, news, novel, video: the video card is dragged to the top, the news card unticked
        ((DragSortListView.DropListener) order.getInputAdapter()).drop(3, 0);
        // After drop(3, 0) the order is video, weather, news, novel, so position 2 is now news and
        // this click unticks it.
        order.performItemClick(null, 2, 2);
        // Back asks whether to save; the positive button is then pressed, and idle lets the finish
        // that follows run.
        edit.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.isFinishing());
        comeBack(cn);
        String shown = texts(cnCards);
        // texts ends every text with a newline, so the video title directly followed by its first
        // item shows the video card now comes first.
        assertTrue(shown, shown.startsWith(cn.getString(R.string.text_cardpage_title_video) + "\n电影 一"));
        assertFalse(shown, shown.contains("头条 1"));
        cloud.stop();
        weather.stop();
        feeds.stop();
        icons.stop();
    }

    /**
     * Returns the first CardPageFragment that has a view, or null while none has one.
     */
    private static ListView cardList(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CardPageFragment && fragment.getView() != null) {
                return (ListView) fragment.getView().findViewById(R.id.list);
            }
        }
        return null;
    }

    private static Settings open(Activity from) {
        // Takes the next intent the given screen started off its queue and builds a Settings
        // screen from it.
        return Robolectric.buildActivity(Settings.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The screen started from main has finished: main is resumed again. */
    private static void comeBack(Activity main) {
        // Pause then resume, as when a started screen finishes and main comes back; the looper
        // then runs what resuming posted.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texts(ListView list) {
        // Measured and laid out at a fixed 720 by 6000 so the list creates row views; without
        // layout it has no children to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 6000);
        StringBuilder out = new StringBuilder();
        collect(list, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Only visible views count, and a hidden group is skipped along with all its children;
        // each text is followed by a newline.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
