/*
 * Checks the calendar screen opened from parent1's drawer: the events it marks for seeded and
 * inserted days, the event list for a tapped day, and moving back a month. A tap on a day is
 * delivered by calling the view's own listener, so no layout coordinates are needed.
 */
package com.mibelix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

/**
 * The school calendar: its marked days, a day's events and moving between months.
 */
public class CalendarTest extends AppTest {

	/** Taps a day of the calendar, as the view reports a tap on it. */
	static void tapDay(CompactCalendarView days, String day) throws Exception {
		// The listener sits in private fields of the view and its controller, read by reflection,
		// so renaming either field in the library breaks this helper.
		Object controller = ReflectionHelpers.getField(days, "compactCalendarController");
		CompactCalendarView.CompactCalendarViewListener listener = ReflectionHelpers.getField(controller, "listener");
		// The day is parsed as midnight in the default time zone, the same form the calendar's
		// event lookups use here.
		listener.onDayClick(new SimpleDateFormat("yyyy-MM-dd").parse(day));
	}

	@Test
	public void calendarMarksTheSeedsDaysAndListsADaysEvents() throws Exception {
		Activity screen = AttendanceTest.fromDrawer("seed-device-parent1", "Calendar");
		CompactCalendarView days = (CompactCalendarView) screen.findViewById(R.id.compactcalendar_view);
		Date sportsDay = new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-05");
		// Two events on the seeded sports day show that the events have loaded.
		waitUntil(() -> days.getEvents(sportsDay).size() == 2);

		tapDay(days, "2026-12-05");
		ListView events = (ListView) screen.findViewById(R.id.bookings_listview);
		assertEquals(2, events.getAdapter().getCount());
		View first = events.getAdapter().getView(0, null, events);
		assertEquals("Annual sports day", ((TextView) first.findViewById(R.id.event)).getText().toString());
		// A day without events hides the list.
		tapDay(days, "2026-12-06");
		assertEquals(View.GONE, events.getVisibility());

		screen.findViewById(R.id.prev_button).performClick();
		// The previous button moves one month back from the current month, and the toolbar shows
		// it in the pattern "MMM - yyyy", upper-cased.
		String lastMonth = LocalDate.now().minusMonths(1).format(DateTimeFormatter.ofPattern("MMM - yyyy"));
		assertEquals(lastMonth.toUpperCase(), ((TextView) screen.findViewById(R.id.txttoolbar)).getText().toString());
	}

	@Test
	public void todaysEventIsListedWhenTheCalendarOpens() throws Exception {
		String today = LocalDate.now().toString();
		// LocalDate.toString gives the ISO form yyyy-MM-dd, matching the pattern the test parses.
		server.db().insert("CalendarEvents", Map.of("SchoolID", "1", "EventDate", today,
				"EventTitle", "Parents' meeting", "EventDescription", "In the hall at 10 AM."));
		Activity screen = AttendanceTest.fromDrawer("seed-device-parent1", "Calendar");
		CompactCalendarView days = (CompactCalendarView) screen.findViewById(R.id.compactcalendar_view);
		Date todaysDate = new SimpleDateFormat("yyyy-MM-dd").parse(today);
		waitUntil(() -> days.getEvents(todaysDate).size() == 1);
		ListView events = (ListView) screen.findViewById(R.id.bookings_listview);
		// Today's events are listed on opening, without a tap.
		assertEquals(View.VISIBLE, events.getVisibility());
		assertEquals(1, events.getAdapter().getCount());
	}
}
