/*
 * Runtime-visible marker for subscriber methods, with defaults of posting-thread delivery,
 * non-sticky, and priority 0.
 */
package app.eventbus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.ThreadMode;

@Retention(RetentionPolicy.RUNTIME)
public @interface Subscribe {
  ThreadMode threadMode() default ThreadMode.POSTING;

  boolean sticky() default false;

  int priority() default 0;
}
