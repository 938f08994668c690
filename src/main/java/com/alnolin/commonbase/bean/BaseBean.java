/*
 * Empty ResponseData subclass used as the common parent of the beans here.
 */
package com.alnolin.commonbase.bean;

import com.ralrolor.projectframe.base.model.ResponseData;

public class BaseBean extends ResponseData {

}
