package com.vw.sso.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * The Class SpringApplicationContext: holds the Spring application context, which Spring
 * hands it when it is declared as a bean, and gives its beans by name to code that Spring does not create.
 */
public class SpringApplicationContext implements ApplicationContextAware {

	/** The application context. */
	private static ApplicationContext context;

	/**
	 * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
	 */
	@Override
	public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {
		// The context is static, so the last bean Spring sets up wins for every caller.
		context = applicationContext;
	}

	/**
	 * Gets the bean of the given name from the application context.
	 *
	 * @param beanName the bean name
	 * @return the bean
	 */
	public static Object getBean(final String beanName) {
		// Before Spring has set the context this throws a NullPointerException.
		return context.getBean(beanName);
	}

}
