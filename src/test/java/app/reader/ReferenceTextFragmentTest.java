package app.reader;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.R;
import main.ReaderActivity;

@RunWith(RobolectricTestRunner.class)
public class ReferenceTextFragmentTest {

    private ReferenceTextFragment start(String text, String reference) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class)
                .putExtra("screen", 77).putExtra("text", text).putExtra("ref-text", reference);
        ReaderActivity activity = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        return (ReferenceTextFragment) activity.getSupportFragmentManager().findFragmentById(R.id.screen);
    }

    @Test
    public void showsTheTextWithItsReferenceAndSplitsItOff() {
        ReferenceTextFragment screen = start(" For God so loved the world,\nthat he gave his only Son ", "John 3:16 ");
        assertEquals("For God so loved the world,\nthat he gave his only Son\nJohn 3:16",
                ((TextView) screen.getView()).getText().toString());
        assertEquals("For God so loved the world,\nthat he gave his only Son", screen.extractReference());
        assertEquals("John 3:16", screen.getReferenceText());

        screen = start("In the beginning", "   ");
        assertEquals("In the beginning", ((TextView) screen.getView()).getText().toString());
        assertEquals("In the beginning", screen.extractReference());
        assertEquals("", screen.getReferenceText());
    }
}
