/*
 * Holds string settings per filter in one shared map, filled at construction for HEM, KWH, CED,
 * BLT and FRQ. Each setting key has a matching key ending in "Default", and the two start with the
 * same value. getMap hands out the stored inner map itself, so a caller's changes to it are seen
 * by every later getMap call for that filter.
 */
package rsd.ippy;

import java.util.HashMap;
import java.util.Map;

/**
 * Domain-related filters preferences
 *
 */
public class FilterPreferences {

    /**
     * Every value is stored as a string, so callers must parse it: "1.4" as a double for the CED
     * sigma, "41" as an int for the BLT windowSize.
     */
    private Map<FilterEnum, Map<String, String>> map = new HashMap<>();
    private static FilterPreferences instance = new FilterPreferences();

    public static FilterPreferences getInstance() {
        return instance;
    }

    /**
     * Each initializer stores a map under a different key, so the order of these calls does not
     * change the result.
     */
    private FilterPreferences() {
        initializeHeatmapFilter();
        initializeKuwaharaFilter();
        initializeCannyEdgeDetector();
        initializeBradleyLocalThresholdFilter();
        initializeFrequencyFilter();
    }

    /**
     * Returns null for any filter that was not filled in the constructor, for example SRC or NEG.
     */
    public Map<String, String> getMap(FilterEnum fe) {
        return map.get(fe);
    }

    private void initializeHeatmapFilter() {
        Map<String, String> m = new HashMap<>();
        m.put("invert", "false");
        m.put("invertDefault", "false");
        map.put(FilterEnum.HEM, m);
    }

    private void initializeKuwaharaFilter() {
        Map<String, String> m = new HashMap<>();
        m.put("windowSize", "5");
        m.put("windowSizeDefault", "5");
        map.put(FilterEnum.KWH, m);
    }

    private void initializeCannyEdgeDetector() {
        Map<String, String> m = new HashMap<>();
        m.put("sigma", "1.4");
        m.put("size", "1");
        m.put("lowThreshold", "20");
        m.put("highThreshold", "40");
        m.put("sigmaDefault", "1.4");
        m.put("sizeDefault", "1");
        m.put("lowThresholdDefault", "20");
        m.put("highThresholdDefault", "40");
        map.put(FilterEnum.CED, m);
    }

    private void initializeBradleyLocalThresholdFilter() {
        Map<String, String> m = new HashMap<>();
        m.put("windowSize", "41");
        m.put("pixelBrightnessDifferenceLimit", "0.15");
        m.put("windowSizeDefault", "41");
        m.put("pixelBrightnessDifferenceLimitDefault", "0.15");
        map.put(FilterEnum.BLT, m);
    }
    private void initializeFrequencyFilter() {
        Map<String, String> m = new HashMap<>();
        m.put("low", "0");
        m.put("high", "1024");
        m.put("lowDefault", "0");
        m.put("highDefault", "1024");
        map.put(FilterEnum.FRQ, m);
    }
}
