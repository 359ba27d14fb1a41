/*
 * Checks the order compareTo gives kits. Core, Other, Reports and Answers are empty subclasses of
 * one Kit and differ only in class name and in the b annotation: Reports names Core, and Answers
 * names Reports. Sorting a list given as answers, reports, core is expected to yield core,
 * reports, answers.
 */
package io.fabric.sdk.android;

import static org.junit.Assert.assertEquals;

import io.fabric.sdk.android.services.concurrency.b;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class KitOrderTest {

    /**
     * Kit gives the three overridden methods fixed answers, with b() returning the simple class
     * name.
     */
    static class Kit extends h<Void> {
        @Override public String b() { return getClass().getSimpleName(); }
        @Override public String a() { return "1"; }
        @Override protected Void f() { return null; }
    }

    static class Core extends Kit {}

    static class Other extends Kit {}

    @b(a = Core.class)
    static class Reports extends Kit {}

    @b(a = Reports.class)
    static class Answers extends Kit {}

    @Test
    public void kitSortsAfterTheKitsItDependsOn() {
        Kit core = new Core(), reports = new Reports(), answers = new Answers();
        List<Kit> kits = new ArrayList<>(Arrays.asList(answers, reports, core));
        Collections.sort(kits);
        assertEquals(Arrays.asList(core, reports, answers), kits);

        // A kit with dependencies sorts after one with none, even when they are unrelated.
        Kit other = new Other();
        // Other carries no annotation and Reports carries one, so the test expects 1 one way, -1
        // the other, and 0 between Other and Core.
        assertEquals(1, reports.compareTo(other));
        assertEquals(-1, other.compareTo(reports));
        assertEquals(0, other.compareTo(core));
    }
}
