/*
 * Feeds expressions to SDASParser and checks either the value parseAndExecute returns or a
 * variable it has stored. The first test replays generated snippet lines against the test server's
 * reader, then calls each time and search function on the result. The second test uses local
 * arrays and no reader to check plot in each argument form and each error it gives. The third test
 * builds a Data by hand to check getTimeArray's offsets. Every failure must come out as a JEP
 * ParseException with the expected message at its start.
 */
package org.ixvero.impl.gui.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.ixvero.core.common.Data;
import org.ixvero.core.common.ErrorInfo;
import org.ixvero.core.common.HEvent;
import org.ixvero.core.common.IHEvent;
import org.ixvero.core.plugins.PluginCenter;
import org.ixvero.core.plugins.ShortArrayBigEndian;
import org.ixvero.core.time.Date;
import org.ixvero.core.time.Time;
import org.ixvero.core.time.TimeStamp;
import org.ixvero.impl.cfn.TestServer;
import org.ixvero.impl.gui.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;
import org.nfunk.jep.ParseException;

/** The parser's rules: its functions on server data, plot's forms and errors, getTimeArray's offset. */
public class SDASParserTest {

    /**
     * Any other exception type, or a message that begins differently, fails the test; only the
     * start of the message is compared, so text after it is allowed.
     */
    private static void assertParseError(SDASParser parser, String expression, String message) {
        try {
            parser.parseAndExecute(expression);
            fail(expression);
        } catch (Exception e) {
            assertTrue(e instanceof ParseException);
            assertTrue(e.getMessage(), e.getMessage().startsWith(message));
        }
    }

    @Test
    public void snippetLinesAndEveryFunctionWorkOnServerData() throws Exception {
        SDASParser parser = new SDASParser(TestServer.reader());
        // What DataSnippet generates for TEST.HW1.CH1 in event 0x0000 #1, comment line left out.
        parser.parseAndExecute("ch1_struct = SDASServer.getData(\"TEST.HW1.CH1\",\"0x0000\",1)");
        parser.parseAndExecute("ch1 = extractData(ch1_struct)");
        parser.parseAndExecute("ch1_time = getTimeArray(ch1_struct,\"0x0000\")");

        // extractData must return the decoded values as float[], here 3, 5 and 7.
        assertArrayEquals(new float[] {3, 5, 7}, (float[]) parser.getVariableValue("ch1"), 0);
        float[] time = (float[]) parser.getVariableValue("ch1_time");
        // The cluster starts 123456.789 us after the event; its 500 ms span over 3 values.
        assertEquals(123456.79f, time[0], 0.01f);
        // The step between samples is 500000 us / 3 ≈ 166666.67 us; the tolerance of 0.02 covers
        // float rounding.
        assertEquals(166666.67f, time[2] - time[1], 0.02f);
        assertEquals(3, parser.parseAndExecute("length(ch1)"));
        TimeStamp start = TestServer.clusterTime(0, 0);
        TimeStamp end = TestServer.clusterTime(0, 500);
        // Each getTimeIn* function must return the same number as the TimeStamp method for that
        // unit, for both the start and the end of the data.
        assertEquals(start.getTimeInMillis(), parser.parseAndExecute("getTimeInMillis(getTStart(ch1_struct))"));
        assertEquals(start.getTimeInMicros(), parser.parseAndExecute("getTimeInMicros(getTStart(ch1_struct))"));
        assertEquals(end.getTimeInNanos(), parser.parseAndExecute("getTimeInNanos(getTEnd(ch1_struct))"));
        assertEquals(end.getTimeInPicos(), parser.parseAndExecute("getTimeInPicos(getTEnd(ch1_struct))"));
        assertEquals(new TimeStamp(new Date(2026, 0, 1), new Time(10, 0, 0)).getTimeInMillis(),
                parser.parseAndExecute("getTimeInMillis(getEventTime(ch1_struct,\"0x0000\"))"));
        // The highest event number for event 0x0000 on the test server must be 2.
        assertEquals(2, parser.parseAndExecute("SDASServer.searchMaxEventNumber(\"0x0000\")"));
        String events = (String) parser.parseAndExecute("print(SDASServer.searchEventsByEventNumber(1))");
        assertTrue(events, events.startsWith("Unique id = 0x0000"));
        // An event number that matches no event prints as an empty string rather than raising an
        // error.
        assertEquals("", parser.parseAndExecute("print(SDASServer.searchEventsByEventNumber(99))"));
        assertTrue(parser.parseAndExecute("plot(ch1_time, ch1, \"CH1\", \"time\", \"V\")") instanceof ChartPanel);

        // A parameter name that is not a string gives the general check message. A request with no
        // data gives a message naming the parameter, the event and the number.
        assertParseError(parser, "SDASServer.getData(1,\"0x0000\",1)",
                "Please check the values introduced in the get data function!");
        assertParseError(parser, "SDASServer.getData(\"TEST.HW1.CH2\",\"0x0000\",2)",
                "No data for TEST.HW1.CH2 in event 0x0000 2");
    }

    @Test
    public void plotDrawsEachArgumentFormAndNamesTheFormsOnAWrongCall() throws Exception {
        // No reader is needed here, because plot only uses variables that were added directly.
        SDASParser parser = new SDASParser(null);
        // x is double[] and y is float[], so the forms that take both arrays mix the two array
        // types.
        parser.addVariable("x", new double[] {1, 2, 4});
        parser.addVariable("y", new float[] {5, 6, 7});
        // expression, title, x label, x of the last point: a lone array is drawn against its index
        String[][] forms = {{"plot(y)", "", "", "2"}, {"plot(x, y)", "", "", "4"}, {"plot(y, \"T\")", "T", "", "2"},
            {"plot(x, y, \"T\")", "T", "", "4"}, {"plot(y, \"T\", \"X\", \"Y\")", "T", "X", "2"},
            {"plot(x, y, \"T\", \"X\", \"Y\")", "T", "X", "4"}};
        // Every form must give three points ending at y 7. The last x is 2 when y is drawn alone,
        // which is its index, and 4 when x is given.
        for (String[] form : forms) {
            ChartPanel panel = (ChartPanel) parser.parseAndExecute(form[0]);
            JFreeChart chart = ((org.jfree.chart.ChartPanel) panel.getComponent(0)).getChart();
            XYDataset data = chart.getXYPlot().getDataset();
            assertEquals(form[0], form[1], chart.getTitle().getText());
            assertEquals(form[0], form[2], chart.getXYPlot().getDomainAxis().getLabel());
            assertEquals(form[0], 3, data.getItemCount(0));
            assertEquals(form[0], Double.parseDouble(form[3]), data.getXValue(0, 2), 0);
            assertEquals(form[0], 7, data.getYValue(0, 2), 0);
        }

        // Each bad call gets the message for its number of arguments. Six arguments give the
        // general plot message.
        assertParseError(parser, "plot()", "Not enough parameters to plot the chart");
        assertParseError(parser, "plot(\"T\")", "The parameter must be a vector of values!");
        assertParseError(parser, "plot(x, 1)", "Invalid syntax. Must be in the form: plot(yy, title) or plot(xx, yy).");
        assertParseError(parser, "plot(x, y, 1)", "Invalid syntax. Must be in the form: plot(xx, yy, title)");
        assertParseError(parser, "plot(y, 1, \"X\", \"Y\")",
                "Invalid syntax. Must be in the form: plot(yy, title, x_label, y_label)");
        assertParseError(parser, "plot(x, y, \"T\", \"X\", 1)",
                "Invalid syntax. Must be in the form: plot(xx, yy, title, x_label, y_label)");
        assertParseError(parser, "plot(x, y, \"T\", \"X\", \"Y\", 1)", "Invalid plot syntax. Must be in the form: plot(yy);");
    }

    @Test
    public void timeArrayStartsAtTheDataStartsOffsetFromTheNamedEventInMicros() throws Exception {
        // The event is at 10:00:00 and the data starts 2 ms earlier, at 9:59:59.998.
        IHEvent event = new HEvent(1, "E", new TimeStamp(new Date(2026, 0, 1), new Time(10, 0, 0)), null);
        // Starts 2 ms before the event; a data type with no plugin counts as one value.
        Data data = new Data("P", new TimeStamp(new Date(2026, 0, 1), new Time(9, 59, 59, 998)),
                new TimeStamp(new Date(2026, 0, 1), new Time(10, 0, 1)), new IHEvent[] {event}, "none", "", "", "",
                new byte[0], null, new ErrorInfo(0, ""));
        SDASParser parser = new SDASParser(null);
        parser.addVariable("d", data);
        // The time array starts at the data's start minus the named event's time, in microseconds:
        // 9:59:59.998 − 10:00:00 = −2 ms = −2000 us.
        assertArrayEquals(new float[] {-2000}, (float[]) parser.parseAndExecute("getTimeArray(d, \"E\")"), 0);
        // An event name that is not in the data gives an offset of 0 instead of an error.
        // getEventTime, on the other hand, fails for the same name.
        assertArrayEquals(new float[] {0}, (float[]) parser.parseAndExecute("getTimeArray(d, \"other\")"), 0);
        assertParseError(parser, "getEventTime(d, \"other\")", "No event other in the data");
        // No values, no times.
        PluginCenter.addPlugin(new ShortArrayBigEndian());
        parser.addVariable("empty", new Data("P", data.getTStart(), data.getTEnd(), new IHEvent[] {event},
                "data/short_array", "", "", "", new byte[0], null, new ErrorInfo(0, "")));
        assertArrayEquals(new float[0], (float[]) parser.parseAndExecute("getTimeArray(empty, \"E\")"), 0);
    }
}
