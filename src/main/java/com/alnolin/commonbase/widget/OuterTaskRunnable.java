/*
 * Runnable that, on each run, passes the WidgetHost it was built with to WidgetHost.access$11300.
 */
package com.alnolin.commonbase.widget;

class OuterTaskRunnable
  implements Runnable
{
  final WidgetHost host;
  
  OuterTaskRunnable(WidgetHost host)
  {
    this.host = host;
  }
  
  @Override
  public void run()
  {
    WidgetHost.access$11300(this.host);
  }
}
