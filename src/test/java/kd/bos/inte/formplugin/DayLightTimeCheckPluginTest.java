/*
 * Checks the inte_dst form for daylight-saving periods: save must refuse a period that ends before
 * it starts or that overlaps a stored one. checkTime compares a candidate against the bounds held
 * in the form. Dates are midnight timestamps so that equal days compare exactly.
 */
package kd.bos.inte.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.util.Date;

import org.junit.jupiter.api.Test;

import kd.bos.mvc.form.FormView;

class DayLightTimeCheckPluginTest extends FormTestSupport {

    private static Date day(String day) {
        return Timestamp.valueOf(day + " 00:00:00");
    }

    private static void period(FormView form, String start, String end) {
        form.getModel().setValue("starttime", day(start));
        form.getModel().setValue("endtime", day(end));
    }

    @Test
    void saveRefusesReversedAndOverlappingPeriodsAndTellsTheParent() {
        sql("INSERT INTO inte_dst VALUES (1, '2024-03-01 00:00:00', '2024-04-01 00:00:00')");
        // The list is opened first so the form has a parent view.
        client.openList("inte_dst");
        FormView form = client.open("inte_dst", null);
        period(form, "2024-05-01", "2024-04-02");
        assertFalse(form.invokeOperation("save").isSuccess());
        // Starts on the stored period's end day, which counts as an overlap because bounds are
        // inclusive.
        period(form, "2024-04-01", "2024-05-01");
        assertFalse(form.invokeOperation("save").isSuccess());
        assertEquals(2, client.getShown().stream().filter(line -> line.startsWith("[inte_dst] error: ")).count());

        period(form, "2024-04-02", "2024-05-01");
        assertTrue(form.invokeOperation("save").isSuccess());
        assertTrue(shown("[inte_dst] success: 保存成功"));
        assertTrue(shown("  id=2, starttime=2024-04-02 00:00:00, endtime=2024-05-01 00:00:00"));
    }

    @Test
    void storedPeriodIsNotComparedWithItselfNorOneWithAnEmptyBound() {
        // Row 2 has no end; extending row 1 to 04-15 must still save, so row 1 is not checked
        // against itself and the open-ended row does not block it.
        sql("INSERT INTO inte_dst VALUES (1, '2024-03-01 00:00:00', '2024-04-01 00:00:00'), (2, '2024-03-01 00:00:00', NULL)");
        client.openList("inte_dst");
        FormView form = client.open("inte_dst", 1L);
        form.getModel().setValue("endtime", day("2024-04-15"));
        assertTrue(form.invokeOperation("save").isSuccess());
    }

    @Test
    void periodsOverlapAsClosedIntervals() {
        FormView form = client.open("inte_dst", null);
        period(form, "2024-03-01", "2024-04-01");
        DayLightTimeCheckPlugin plugin = new DayLightTimeCheckPlugin();
        plugin.setView(form);
        // The form holds 03-01 to 04-01, so a candidate starting 04-01 shares an endpoint and
        // overlaps, while one starting 04-02 does not.
        assertTrue(plugin.checkTime(day("2024-04-01"), day("2024-05-01")));
        assertFalse(plugin.checkTime(day("2024-04-02"), day("2024-05-01")));
    }
}
