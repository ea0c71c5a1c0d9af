<?xml version='1.0' encoding='ISO-8859-1' ?>
<!DOCTYPE helpset
  PUBLIC "-//Sun Microsystems Inc.//DTD JavaHelp HelpSet Version 2.0//EN"
         "http://java.sun.com/products/javahelp/helpset_2_0.dtd">
<helpset version="2.0">
  <title>PNtool - Pomocn&iacute;k</title>
  <maps>
    <homeID>index_sk</homeID>
    <mapref location="helpSetMap.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Obsah</label>
    <type>javax.help.TOCView</type>
    <data>helpSetTOC_sk.xml</data>
  </view>
</helpset>
