/*
 * Runnable that, on each run, passes the WidgetHost it was built with to WidgetHost.access$11400.
 */
package com.alnolin.commonbase.widget;

class OuterTaskRunnableB
  implements Runnable
{
  final WidgetHost host;
  
  OuterTaskRunnableB(WidgetHost host)
  {
    this.host = host;
  }
  
  @Override
  public void run()
  {
    WidgetHost.access$11400(this.host);
  }
}
