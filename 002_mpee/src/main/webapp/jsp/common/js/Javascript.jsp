<%@ page contentType="text/javascript; charset=UTF-8" %>${actionBean.javascript}
