/*
 * Loads a semicolon-separated catalog of CANopen devices from a local file or a URL, and looks
 * entries up by vendor code, product number and revision. load and loadHTTP both hand a reader to
 * parse. parse turns each seven-field line into an element and stores it in a hashtable, keyed by
 * the three codes with leading zeros removed; the revision part of the key uses only the first
 * four characters of the version code. getData normalizes its arguments the same way, so "0012"
 * and "12" match, and falls back to a revision of "0" when the exact revision is missing. The
 * constructor only records the source; nothing is read until a load method is called.
 */
package com.prinofen.sysdiag.pbf.zoom;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * <p><strong>Title:</strong>CANopen catalog file reader.</p>
 * <p><strong>Description:</strong> CANopen catalog file reader.</p>
 */

public class CANopenCatalog {

  /**
   * Holds a file path or a URL, depending on which load method is called.
   */
  protected String sourceFileName;
  /**
   * Maps CANopenCatalogElementKey to CANopenCatalogElement and is filled by parse. Repeated loads
   * add to the same table.
   */
  protected Hashtable catalog;
  
  /**
   * Construct a CANopenCatalog object using a file name.
   * 
   * @param sourceFileTmp The source file name use to load catalog data.
   */
  public CANopenCatalog(String sourceFileTmp){
    this.sourceFileName = sourceFileTmp;
    this.catalog = new Hashtable();
  }
  
  public void loadHTTP() throws IOException{
    URL url = new URL(sourceFileName);
    URLConnection conn = url.openConnection();
    int contentLength = conn.getContentLength();
    // A reported length of 0 skips parsing, while an unknown length (-1) still reads the stream.
    if (contentLength != 0) {
      BufferedReader input = new BufferedReader(new InputStreamReader(conn.getInputStream()));
      parse(input);
    }
  }
  
  /**
   * Load catalog data from source file.
   * 
   * @throws FileNotFoundException The data source file is missing, not a file or unreadable.
   * @throws IOException Error which occur reading the source file.
   */
  public void load() throws FileNotFoundException, IOException{
    
    // Init file handler & check if exist.
    File sourceFile = new File(sourceFileName);
    // A missing source, a source that is not a file and an unreadable source are all reported as
    // FileNotFoundException, each with its own message.
    if(! sourceFile.exists())  throw new FileNotFoundException("File does not exist : "+sourceFileName);
    if(!sourceFile.isFile())   throw new FileNotFoundException(sourceFileName+" is not a file.");
    if(! sourceFile.canRead()) throw new FileNotFoundException(sourceFileName+" is unreadable.");   

    // Init input flux
    BufferedReader input = new BufferedReader(new FileReader(sourceFile));
    
    // Parsing data.
    parse(input);
    
  }
  
  private void parse(BufferedReader input) throws IOException{
    
      String line = null;
      try {
        // Parse all file. 
        line = input.readLine();
        // Reading stops at end of input or at the first empty line, so any lines after a blank one
        // are ignored.
        while(line != null && line.length()>0){
          // StringTokenizer treats consecutive separators as one, so an empty field lowers the
          // token count and the line is skipped.
          StringTokenizer st = new StringTokenizer(line,CANopenCatalog.TOKEN_SEPARATOR);
          // A line of another number of fields is told and skipped.
          if(CANopenCatalog.NB_TOKEN != st.countTokens()) {
            System.err.println("Bad file format: "+sourceFileName);
            line = input.readLine();
            continue;
          }
          // The fields of a line are, in order: vendor code, product number, version code, vendor
          // name, module name, version and image name.
          CANopenCatalogElement data = new CANopenCatalogElement( st.nextToken(), st.nextToken() //codes
                                                                , st.nextToken()
                                                                , st.nextToken() // names
                                                                , st.nextToken(), st.nextToken()
                                                                , st.nextToken()); // other info.             
          // The version code must have at least four characters, since only those form the
          // revision part of the key; otherwise substring throws out of parse, though the finally
          // block still closes the input. A later line with the same key replaces the earlier
          // entry.
          CANopenCatalogElementKey key= new CANopenCatalogElementKey( removeZero(data.vendorCode)
                                                                    , removeZero(data.productNumber)
                                                                    , removeZero(data.versionCode.substring(0,4)));
          catalog.put(key, data);
          line = input.readLine();
        }
      } finally {
        // Close input flux.
        input.close();
      }

  }
  
  /**
   * Strips leading '0' characters, so "0012" gives "12". An all-zero or empty string gives "0", so
   * every zero code maps to the same key.
   */
  private  String removeZero(String str) {
	  int i=0;
	  char [] c = str.toCharArray();
	  for (i=0; i<c.length; i++) {
		  if (c[i]!='0')
			  break;
	  }
	  if (i<c.length)
		  return new String(c, i, c.length-i);
	  else
	  	  return "0";
  }

  /**
   * Return a CANopenCatalogElement object which corresponding to input parameters.
   * 
   * @param vendorCode 
   * @param productNumber
   * @param revisionNumber
   * @return A CANopenCatalogElement or null.
   */ 
  public CANopenCatalog.CANopenCatalogElement getData(String vendorCode, String productNumber, String revisionNumber) {
      // Like the catalog's version codes, the revision argument must have at least four
      // characters.
      Object o = catalog.get(new CANopenCatalogElementKey(   removeZero(vendorCode)
              															, removeZero(productNumber)
                  													   		, removeZero(revisionNumber.substring(0,4))));
      // As a fallback, an entry whose four-character revision is all zeros serves as the default
      // for its vendor and product.
      if (o == null)
    	  o = catalog.get(new CANopenCatalogElementKey(   removeZero(vendorCode)
																, removeZero(productNumber)
																, "0"));		
      return (CANopenCatalogElement)o;	  
  }
  
  
  /**
   * Writes one line per entry, key then data, in hashtable order.
   */
  public String toString(){
    StringBuffer strBuff = new StringBuffer();
    CANopenCatalog.CANopenCatalogElementKey key = null;
    CANopenCatalog.CANopenCatalogElement data = null;
    for(Enumeration e = catalog.keys(); e.hasMoreElements();){
      key = (CANopenCatalog.CANopenCatalogElementKey) e.nextElement();
      data = (CANopenCatalog.CANopenCatalogElement) catalog.get(key);
      strBuff.append(key+" "+data+"\n");
    }
    return strBuff.toString();
  }
  
  
  /**
   * Lookup key made of the three normalized codes. equals compares all three strings.
   */
  private class CANopenCatalogElementKey{
    public String vendorCode;
    public String productNumber;
    public String versionCode;
    public CANopenCatalogElementKey(String vendorCode, String productNumber, String versionCode){
      this.vendorCode = vendorCode;
      this.productNumber = productNumber;
      this.versionCode = versionCode;
    }
    public boolean equals(Object arg0){
      boolean ret = false;
      if(arg0 instanceof CANopenCatalogElementKey){
        CANopenCatalogElementKey tmp = (CANopenCatalogElementKey) arg0;
        ret = ((vendorCode.equals(tmp.vendorCode)) && (productNumber.equals(tmp.productNumber)) && versionCode.equals(tmp.versionCode));
      }
      return ret;  
    }
    public String toString(){
      return 
        "Key[ vendorCode = "    +vendorCode+
        " productNumber = " + productNumber +
        " versionCode = " + versionCode + "] ";      
    }
    /**
     * Hashes the concatenated codes, so keys that are equal by equals always hash alike. Different
     * splits of the same characters collide, but equals tells them apart.
     */
    public int hashCode(){
    	return (vendorCode+productNumber+ versionCode).hashCode();
    }
  }
  
  /**
   * Holds one catalog line. As an inner class, it is created through a catalog instance.
   */
  public class CANopenCatalogElement{
    public String vendorCode;
    public String productNumber;
    public String versionCode;    
    public String vendorName;
    public String version;
    public String moduleName;
    public String imageName;
    public CANopenCatalogElement(String vendorCode, String productNumber, String versionCode, String vendorName, String moduleName, String version, String imageName){
      this.vendorCode = vendorCode;
      this.productNumber = productNumber;
      this.vendorName = vendorName;
      this.version = version;
      this.moduleName = moduleName;
      this.imageName = imageName;
      this.versionCode = versionCode;
    }
    public String toString(){
      return 
      	"Data[ vendorCode = " + vendorCode + " productNumber = " + productNumber +  " vendorName = " + vendorName
        + " version = " + version + " moduleName = " + moduleName + " imageName = " + imageName + "] ";
    }
  }
  
  
  /**
   * Exact number of fields a catalog line must have.
   */
  private static  int NB_TOKEN = 7;
  private static String TOKEN_SEPARATOR = ";";
}
