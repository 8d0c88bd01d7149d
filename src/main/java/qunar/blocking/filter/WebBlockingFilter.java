/*
 * Servlet filter that passes, stops or checks each request using handlers from a Spring-managed
 * container. init loads that container, appends an HTTP handler and shares the container with a
 * ManageHandler. doFilter first asks every handler to unlock: a SUCCESS passes the request on at
 * once and a FAIL stops it. Otherwise every handler's blocking check runs, and the first FAIL
 * stops the request without calling the chain.
 */
package qunar.blocking.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.NoUniqueBeanDefinitionException;
import org.springframework.web.context.support.WebApplicationContextUtils;

import qunar.blocking.base.Context;
import qunar.blocking.handler.DefaultInvokeHandler;

public class WebBlockingFilter implements Filter {
    protected BlockingHandlerContainer<DefaultInvokeHandler<ServletRequest, ServletResponse>> container = null;

    private static final Logger logger = LoggerFactory.getLogger(WebBlockingFilter.class);

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        initContainer(filterConfig.getServletContext());
        // The management endpoint shares this container, so it sees the same handler instances the
        // filter runs.
        new ManageHandler("^/_/config/blocking/http([^?]*)(.*)").setContainer(container);
    }

    @SuppressWarnings("all")
    void initContainer(ServletContext servletContext) {
        try {
            container = WebApplicationContextUtils
                    .getWebApplicationContext(servletContext)
                    .getBean(BlockingHandlerContainer.class);
        } catch (NoUniqueBeanDefinitionException e) {
            logger.error("BlockingHandlerContainer spring 配置重复", e);
        } catch (NoSuchBeanDefinitionException e) {
            //BlockingHandlerContainer 没有配置
        }
        // With no bean or duplicate beans, an empty container is used and the filter still starts.
        if (container == null) {
            container = new BlockingHandlerContainer();
        }
        // Always appended, including to a container that came from Spring.
        container.add(DefaultInvokeHandler.buildHttpTopN());
    }


    @Override
    @SuppressWarnings("all")
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        boolean chained = false;
        try {
            if (container == null || container.size() == 0) {
                chained = true;
                chain.doFilter(request, response);
                return;
            }

            for (DefaultInvokeHandler handler : container) {
                Context<ServletRequest, ServletResponse> context = handler.unlockHandle(request, response);
                if (context == null) {
                    // A null context is skipped and the next handler is asked.
                    continue;
                }
                switch (context.status) {
                    case SUCCESS:
                        chained = true;
                        chain.doFilter(request, response);
                        return;
                    case FAIL:
                        // FAIL returns without calling the chain, so the request goes no further
                        // than this filter.
                        return;
                }
            }

            for (DefaultInvokeHandler handler : container) {
                Context<ServletRequest, ServletResponse> context = handler.handle(request, response);
                if (context == null) {
                    continue;
                }
                switch (context.status) {
                    case FAIL:
                        return;
                    // SUCCESS and NA both fall through to the next handler.
                    case SUCCESS: //对HTTP 没有任何意义
                }
            }
        } catch (Exception e) {
            // chained records that the chain already ran, so its exceptions are rethrown and the
            // chain is not called twice. Errors from handlers are only logged, and the request
            // then proceeds.
            if (chained) {
                throw e;
            }
            logger.warn("do blocking filter error", e);
        }
        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {

    }
}
