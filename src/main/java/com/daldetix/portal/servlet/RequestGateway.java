/*
 * A servlet filter that decides, for every request, which Processors run and what the response
 * becomes. It wraps the request, to get buffered and parsed parameters, and the response, to count
 * bytes. It stores the URL used for rule matching in a request attribute, then runs passes over
 * all Processors. A Processor runs only when all of its URLRules accept the URL and, once a result
 * exists, at least one of its PreviousResultRules accepts that result's type. Restart and
 * reprocess results start a new pass, up to a fixed limit. The final result picks a redirect, an
 * error, a not-modified status or passing on down the filter chain. Bytes sent are then logged as
 * traffic.
 */
package com.daldetix.portal.servlet;

import com.daldetix.portal.log.Logger;
import com.daldetix.portal.processor.PreviousResultRule;
import com.daldetix.portal.processor.Processor;
import com.daldetix.portal.processor.ProcessorStorage;
import com.daldetix.portal.processor.URLRule;
import com.daldetix.portal.processor.result.ErrorResult;
import com.daldetix.portal.processor.result.ProcessorResult;
import com.daldetix.portal.processor.result.RedirectResult;
import com.daldetix.portal.system.SystemProperties;

import java.io.IOException;
import java.util.Collection;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles every request to application via a <code>URLRule</code>-based approach. It executes <code>Processor</code>s
 * based on each of their <code>URLRule</code>s (and eventually even <code>PreviousResultRule</code>s), allowing a class
 * or set of classes to treat those requests.
 * 
 */
public class RequestGateway implements Filter {
    /**
     * This gateway uses this Log category to store information about incoming traffic. It stores <i>URL</i> and the
     * number of bytes sent.
     */
    public static final String TRAFFIC_LOG = "system.traffic";
    /**
     * Reference to the <code>ProcessorStorage</code> singleton.
     */
    protected static ProcessorStorage processorStorage = ProcessorStorage.getInstance();
    /**
     * Reference to the <code>SystemProperties</code> singleton.
     */
    protected static SystemProperties systemProperties = SystemProperties.getInstance();
    /**
     * Name of request attribute where the gateway will keep track of the result of the previous <code>Processor</code>
     * that was run.
     * <p>
     * This result's values can be checked by a <code>Processor</code>'s <code>PreviousResultRule</code>s in order to
     * define if that's their turn to run.
     */
    public static final String PROCESSOR_RESULT_ATTRIBUTE = "processorResult";
    /**
     * Name of the default charset attribute.
     */
    public static final String DEFAULT_CHARSET_ATTRIBUTE = "defaultCharset";
    /**
     * When a <code>Processor</code> throws a re-process call, this message will be printed if the gateway can't find
     * any <code>Processor</code> to answer that call.
     */
    public static final String REPROCESS_CALL_NOT_CAUGHT_MESSAGE = "Re-process call not caught by any processor";
    /**
     * Maximum number of times the gateway is able to re-process a request.
     * <p>
     * Whenever a <code>Processor</code> asks for that, it can be sent to the beginning of the execution process (useful,
     * for example, as an indication of the request was successfully transformed). This attribute allows just this
     * amount of times the execution is restarted.
     */
    public static final int MAX_PROCESSING_TIMES = 10;
    /**
     * Name of request attribute where the URL that was used by the user will be stored by the gateway. This attribute
     * <i>will</i> change depending on the configuration set in <code>SystemProperties</code>, mainly if the
     * <code>useContextOnURL</code> property is enabled or disabled.
     */
    public static final String URL_ATTRIBUTE = "url";
    /**
     * This one is a bit unusual - it's not the name of a property, but rather the name of a parameter which, if sent to
     * a request, will create several additional SysOut messages about what's going on inside the
     * <code>RequestGateway</code>, namely which processors are going to be executed and in which order.
     * <p>
     * You add the value of this "parameter" to the query string as a regular parameter without any value to see the
     * processors that are going to be executed inside <code>RequestGateway</code>.
     */
    public static final String DEBUG_REQUEST_GATEWAY = "DEBUG_REQUEST_GATEWAY";



    @Override
    public void destroy() {
    }

    /**
     * Identifies the requested URL (without the context directory, if configured so, and without the leading slash)
     * and stores it in the <code>url</code> request attribute.
     * 
     * @param request HTTP request.
     * @return Identified URL.
     */
    public static String identifyURL(HttpServletRequest request) {
        // The request URI includes the context path but not the query string.
        String url = request.getRequestURI();

        // indexOf finds the first occurrence of "/dir/" anywhere in the URI. For example, with
        // context directory "portal", "/portal/news/today" becomes "news/today".
        if (systemProperties.isUseContextOnURL()) {
            String prefix = "/"+ systemProperties.getContextDirectory() +"/";
            int pos = url.indexOf(prefix);
        
            // When the prefix is absent the URI is kept as it is, and only the leading slash is
            // removed below.
            if (pos != -1) {
                // URL includes context, so we eliminate it!
                url = url.substring(pos + prefix.length());
            }
        }
        
        // Without context stripping, "/news" becomes "news", which is the form URLRules are
        // matched against.
        if (url.startsWith("/"))
            url = url.substring(1);

        // Processors may overwrite this attribute. The gateway re-reads it before each Processor's
        // URL rules are checked.
        request.setAttribute(URL_ATTRIBUTE, url);

        return url;
    }


    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain)
    throws IOException, ServletException {
        PortalServletRequestWrapper wrappedHttpRequest;
        try {
            // Building the wrapper reads the body and parses all parameters, so bad URL-encoding
            // shows up here as IllegalArgumentException.
            wrappedHttpRequest = new PortalServletRequestWrapper((HttpServletRequest)request);
        }
        catch (IllegalArgumentException e) {
            // The query string or the body is not properly URL-encoded.
            ((HttpServletResponse)response).sendError(HttpServletResponse.SC_BAD_REQUEST, "Malformed parameters");
            // The response is not wrapped on this path, so nothing is counted or logged.
            return;
        }
        MonitoredServletResponseWrapper wrappedHttpResponse = // Wrap incoming HTTP objects
        new MonitoredServletResponseWrapper((HttpServletResponse)response); // in order to make them smart(er).
        // A bare "DEBUG_REQUEST_GATEWAY" in the query parses to an empty string, not null, so it
        // also turns debugging on.
        boolean debugRequestGateway = (wrappedHttpRequest.getParameter(DEBUG_REQUEST_GATEWAY) != null);

        String url = identifyURL(wrappedHttpRequest);
        ProcessorResult result = null;
        int processingTimes = 0;

        // With no Processors the request gets 503. That branch also skips the final flush and the
        // traffic log.
        if (processorStorage.getProcessors().size() == 0)
            wrappedHttpResponse.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, "Service unavailable");
        else {
            boolean anyProcessorExecuted;

            // This is the main part of the request gateway - the core part. This will determine which processors
            // will be run and then it will run them. They may influence the following ones and we will run either all
            // of them or until someone asks for a restart or a re-process.
            do {
                // The flag drives both the loop condition and the break guard below. It only
                // becomes true when a Processor actually runs in this pass.
                anyProcessorExecuted = false;
                // The collection is fetched again on every pass.
                Collection<Processor> processors = processorStorage.getProcessors();

                if (debugRequestGateway) {
                    int i = 0;
                    System.out.println(
                        "[Execution order for request "
                        + wrappedHttpRequest.getRequestURL() + " (URL "+ url +")]");
                    for (Processor processor: processors)
                        System.out.println( (++i) + ") " + processor.getName());
                }

                for (Processor processor: processors) {
                    boolean shouldIProcess = true;
                    // Let's discover if we should or should not allow the processor in question. We cycle through its
                    // rules until we find one that is not validated:
                    url = (String)wrappedHttpRequest.getAttribute(URL_ATTRIBUTE);
                    // Every URLRule must accept the URL, and the first rejection stops the check.
                    // A Processor with no URL rules always passes this step.
                    for (URLRule rule: processor.getUrlRules()) {
                        shouldIProcess = rule.validate(url);
                        if (!shouldIProcess) {
                            if (debugRequestGateway) {
                                System.out.println(
                                    "[Execution cancelled for "+ processor.getName() +" - URL rule ("+
                                    url +" with "+ rule +")]"
                                );
                            }
                            break;
                        }
                    }

                    if (shouldIProcess) {
                        // Now the same - but for the result of the last processor. If no last processor was defined,
                        // we skip directly to the main processor:
                        if (result != null) {
                            // With a previous result, at least one PreviousResultRule must accept
                            // its type. A Processor that has none of these rules is skipped once
                            // any result exists.
                            boolean previousRuleValidated = false;
                            for (PreviousResultRule rule: processor.getPreviousResultRules())
                                if (rule.validate(result.getResultType()))
                                    previousRuleValidated = true;
                            if (!previousRuleValidated) {
                                shouldIProcess = false;
                                if (debugRequestGateway)
                                    System.out.println(
                                        "[Execution cancelled for "+ processor.getName() +" - PreviousResult rule ("+
                                        result.getResultType() +")]"
                                    );
                            }
                        }
                    }

                    // Each result that runs replaces the previous one, and the next Processor's
                    // rules see the new result.
                    if (shouldIProcess) {
                        anyProcessorExecuted = true;

                        if (debugRequestGateway)
                            System.out.println("[Going to execute "+ processor.getName() +"]");
                        result = processor.process(wrappedHttpRequest, wrappedHttpResponse);
                        if (debugRequestGateway)
                            System.out.println("[Just executed "+ processor.getName() +"]");
                        // The attribute lets later Processors and downstream code read the latest
                        // result.
                        wrappedHttpRequest.setAttribute(PROCESSOR_RESULT_ATTRIBUTE, result);
                    }

                    // The anyProcessorExecuted guard stops a reprocess result carried over from
                    // the last pass from ending the new pass before any Processor runs.
                    if ( (anyProcessorExecuted) && (result != null) && (result.isRestart() || result.isReprocess()) )
                        break;
                }

                // Clearing the result makes the next pass start without previous-result filtering,
                // just like the first pass.
                if ((result != null) && (result.isRestart()))
                    result = null;
                // Passes are counted after they run, and the loop goes on while the count is at
                // most 10, so up to 11 passes happen. A null result, whether from a restart or
                // from a Processor that returned null, also leads to another pass.
                processingTimes++;
            } while ( (anyProcessorExecuted) && (processingTimes <= MAX_PROCESSING_TIMES) &&
                      ( (result == null) || (result.isReprocess()) ) );

            // A null result leaves the response as the Processors wrote it.
            if (result != null) {
                // For a file result the request passes down the filter chain with both wrappers,
                // so that output is counted too.
                if (result.isFile())
                    filterChain.doFilter(wrappedHttpRequest, wrappedHttpResponse);
                else
                    if (result.isRedirect())
                        wrappedHttpResponse.sendRedirect(((RedirectResult)result).getUrl());
                    else
                        if (result.isError()) {
                            // A non-positive code becomes 500 and a null message becomes "Error".
                            ErrorResult errorResult = (ErrorResult)result;
                            wrappedHttpResponse.sendError(
                                (errorResult.getErrorCode() > 0 ? errorResult.getErrorCode() : HttpServletResponse.SC_INTERNAL_SERVER_ERROR),
                                (errorResult.getMessage() != null ? errorResult.getMessage() : "Error")
                            );
                        }
                        else
                            if (result.isReprocess())
                                // Well, if a processor keeps on asking for reprocessing, we'd better do something
                                // about it. Let's just send a nasty error message and be done with it:
                                wrappedHttpResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, REPROCESS_CALL_NOT_CAUGHT_MESSAGE);
                            else
                                if (result.isNotModified())
                                    wrappedHttpResponse.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            }

            // getWriter creates the writer if no one did yet. Flushing pushes buffered characters
            // through the counting stream before getBytes is read.
            wrappedHttpResponse.getWriter().flush();

            // Everything went right - we can log traffic:
            Logger.log(TRAFFIC_LOG, wrappedHttpRequest.getRequestURL(),
                wrappedHttpResponse.getBytes());
        }
    }


    @Override
    public void init(FilterConfig filterConfig) {
    }
 }
