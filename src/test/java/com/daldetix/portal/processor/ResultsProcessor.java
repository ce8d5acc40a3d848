/*
 * A test processor that the example site loads from the results.processor file written in
 * ProcessorsTest. The pass count lives in a request attribute, so a request run again after a
 * restart sees its earlier pass.
 */
package com.daldetix.portal.processor;

import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.processor.result.NotModifiedResult;
import com.daldetix.portal.processor.result.ProcessorResult;
import com.daldetix.portal.processor.result.ProcessorResult.ProcessorResultType;
import com.daldetix.portal.processor.result.RestartResult;
import com.daldetix.portal.processor.result.SuccessResult;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers the result named by the "result" parameter: "restart" once, "reprocess", "notModified".
 * It counts its passes in the X-Passes header.
 */
public class ResultsProcessor extends Processor {

    /**
     * Needs no setup, so the definition item's attributes are ignored.
     */
    public void initiate(Item item) {
    }

    public void terminate() {
    }

    public ProcessorResult process(HttpServletRequest request, HttpServletResponse response) {
        // The first pass finds no attribute and starts at 1, and each rerun of the same request
        // adds 1. The header is set on every pass, so the response carries the last count.
        int passes = request.getAttribute("passes") == null ? 1 : (Integer) request.getAttribute("passes") + 1;
        request.setAttribute("passes", passes);
        response.setHeader("X-Passes", String.valueOf(passes));
        String result = request.getParameter("result");
        // Restarting only on pass 1 means the second pass of "restart" falls through to
        // SuccessResult, which ProcessorsTest expects as 200 with X-Passes 2.
        if ("restart".equals(result) && passes == 1) {
            return new RestartResult();
        } else if ("reprocess".equals(result)) {
            return new ProcessorResult(ProcessorResultType.REPROCESS);
        } else if ("notModified".equals(result)) {
            return new NotModifiedResult();
        }
        // A missing or unknown value, and "restart" after its first pass, all end here.
        return new SuccessResult();
    }
}
