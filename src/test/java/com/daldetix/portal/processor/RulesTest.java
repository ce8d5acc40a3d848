/*
 * Checks each rule on its own: URL rules against URL strings, previous-result rules against result
 * types, and order rules through ProcessorListBuilder. The builder gets a map of named processors
 * and returns them in the order their rules set. Only the rules decide that order, because the
 * processors sit in a HashMap.
 */
package com.daldetix.portal.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldetix.portal.processor.PreviousResultRule.PreviousResultRuleType;
import com.daldetix.portal.processor.ProcessorOrderRule.ProcessorOrderRuleType;
import com.daldetix.portal.processor.URLRule.URLRuleType;
import com.daldetix.portal.processor.result.ProcessorResult.ProcessorResultType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The rules that decide which processors run, in which order, for a request.
 */
public class RulesTest {

    @Test
    public void urlRulesMatchTheWholeURL() {
        // ANY accepts and NONE rejects, whatever the URL.
        assertTrue(new URLRule(URLRuleType.ANY).validate("a/b"));
        assertFalse(new URLRule(URLRuleType.NONE).validate("a/b"));
        assertTrue(new URLRule(URLRuleType.MATCHES, "news/.*").validate("news/today"));
        // The pattern must match the whole URL, not a prefix: "news" fails against "news/today".
        assertFalse(new URLRule(URLRuleType.MATCHES, "news").validate("news/today"));
        assertFalse(new URLRule(URLRuleType.NOT_MATCHES, "news/.*").validate("news/today"));
        assertTrue(new URLRule(URLRuleType.NOT_MATCHES, "news/.*").validate("about/"));
    }

    @Test
    public void previousResultRulesAcceptTheirOwnResult() {
        // Each typed rule accepts only its own result type, ANY accepts every type, and NONE
        // rejects every type.
        assertTrue(new PreviousResultRule(PreviousResultRuleType.SUCCESS).validate(ProcessorResultType.SUCCESS));
        assertFalse(new PreviousResultRule(PreviousResultRuleType.SUCCESS).validate(ProcessorResultType.ERROR));
        assertTrue(new PreviousResultRule(PreviousResultRuleType.REPROCESS).validate(ProcessorResultType.REPROCESS));
        assertFalse(new PreviousResultRule(PreviousResultRuleType.REPROCESS).validate(ProcessorResultType.SUCCESS));
        assertTrue(new PreviousResultRule(PreviousResultRuleType.ANY).validate(ProcessorResultType.REPROCESS));
        assertFalse(new PreviousResultRule(PreviousResultRuleType.NONE).validate(ProcessorResultType.SUCCESS));
        assertTrue(new PreviousResultRule(PreviousResultRuleType.FILE).validate(ProcessorResultType.FILE));
    }

    /**
     * URLIdentifierProcessor serves only as a concrete Processor to carry a name and rules. When
     * url is false, the processor gets no URL rule at all.
     */
    static Processor processor(Map<String, Processor> processors, String name, boolean url, ProcessorOrderRule... rules) {
        Processor processor = new URLIdentifierProcessor();
        processor.setName(name);
        if (url) {
            processor.addUrlRule(new URLRule(URLRuleType.ANY));
        }
        for (ProcessorOrderRule rule : rules) {
            processor.addOrderRule(rule);
        }
        processors.put(name, processor);
        return processor;
    }

    @Test
    public void orderRulesPlaceTheProcessors() {
        Map<String, Processor> processors = new HashMap<String, Processor>();
        // Trace: url is FIRST, filter RIGHT_AFTER url, node AFTER filter, page AFTER node and
        // BEFORE log, and log LAST, which gives url, filter, node, page, log.
        processor(processors, "log", true, new ProcessorOrderRule(ProcessorOrderRuleType.LAST));
        processor(processors, "page", true, new ProcessorOrderRule(ProcessorOrderRuleType.AFTER, "node"),
                new ProcessorOrderRule(ProcessorOrderRuleType.BEFORE, "log"));
        processor(processors, "node", true, new ProcessorOrderRule(ProcessorOrderRuleType.AFTER, "filter"));
        processor(processors, "filter", true, new ProcessorOrderRule(ProcessorOrderRuleType.RIGHT_AFTER, "url"));
        processor(processors, "url", true, new ProcessorOrderRule(ProcessorOrderRuleType.FIRST));
        // "customized" has no URL rule, and the expected list leaves it out, so the builder keeps
        // only processors that have one.
        processor(processors, "customized", false);
        List<String> names = new ArrayList<String>();
        for (Processor processor : new ProcessorListBuilder().build(processors)) {
            names.add(processor.getName());
        }
        assertEquals("[url, filter, node, page, log]", names.toString());
    }

    @Test
    public void lastProcessorComesAfterThoseWithoutRules() {
        Map<String, Processor> processors = new HashMap<String, Processor>();
        // The four processors without order rules take no fixed places. Only the LAST one is
        // checked, at index 4 of 5.
        processor(processors, "log", true, new ProcessorOrderRule(ProcessorOrderRuleType.LAST));
        for (String name : new String[] {"w", "x", "y", "z"}) {
            processor(processors, name, true);
        }
        List<Processor> built = new ArrayList<Processor>(new ProcessorListBuilder().build(processors));
        assertEquals(5, built.size());
        assertEquals("log", built.get(4).getName());
    }
}
