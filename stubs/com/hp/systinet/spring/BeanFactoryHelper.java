// Stand-in for the platform: one Spring application context, of the platform's bean file in stubs/
// and the tools' own bean file.
package com.hp.systinet.spring;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public class BeanFactoryHelper {
    private static ClassPathXmlApplicationContext context;

    public static void use() {
        context = new ClassPathXmlApplicationContext("platform-context.xml", "location-migrate-context.xml");
    }

    public static Object getBean(String id) {
        return context.getBean(id);
    }

    public static void release() {
        context.close();
    }
}
