/*
 * Returns one contact's address data to a sync client in encrypted form. Email and RecordID arrive
 * encrypted, and an optional encrypted GetFullAddress flag chooses between a compact and an
 * expanded field layout. Records from BO_Contact are flattened into delimited text inside an XML
 * prolog and an <ie> element. The whole body is then AES-encrypted and hex-encoded before it is
 * written. Error replies are encrypted the same way and fall back to plain ERROR: text only when
 * that encryption itself fails.
 */
import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import BusinessEntity.Contact;
import BusinessEntity.ExceptionSeverity;

import BusinessObjects.BO_AuditLog;
import BusinessObjects.BO_Contact;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Svt_GetAddressInfo extends HttpServlet {

   protected void processRequest(HttpServletRequest request, HttpServletResponse response)
           throws ServletException, IOException {
      response.setContentType("text/html;charset=UTF-8");
      PrintWriter out = response.getWriter();
      String Email = "";
      String RecID = "";
      try
      {
          byte[] data=null;
          AesEncryptor aes=null;
          byte[] decdata=null;        

         String Emailget = "";
         String RecIDGet="";
         // Defaults to the compact layout. Only a decrypted value equal to "true" in any case,
         // such as "TRUE", switches to the full layout; "yes", empty text or an absent parameter
         // leave it false.
         boolean GetFullAddress=false;

         try
         {

            // Each parameter goes through the same chain: Utility.fromHexString, AES decryption
            // under Utility.key with the SunJCE provider, then a String in the platform default
            // charset.
            Emailget = request.getParameter("Email");
            data = Utility.fromHexString(Emailget);
            aes = new AesEncryptor();
            aes.setProvider("SunJCE");
            aes.setKey(Utility.key);
            decdata = aes.Decrypt(data);
            Emailget = new String(decdata);

            RecIDGet = request.getParameter("RecordID");
            data = Utility.fromHexString(RecIDGet);
            aes = new AesEncryptor(Utility.key,"SunJCE");
            decdata = aes.Decrypt(data);
            RecIDGet = new String(decdata);

            String getFullAddress = request.getParameter("GetFullAddress") ;
            // GetFullAddress is optional, so it is decrypted only when present; Email and RecordID
            // have no such check.
            if(getFullAddress != null)
            {
                data = Utility.fromHexString(getFullAddress);
                aes = new AesEncryptor(Utility.key,"SunJCE");
                decdata = aes.Decrypt(data);
                getFullAddress = new String(decdata);

                if (getFullAddress != null && getFullAddress.length() > 0 && getFullAddress.equalsIgnoreCase("true"))
                   GetFullAddress = true;
            }
         }
         catch (Exception ex)
         {
            // Email is still empty at this point because it is assigned only after all parameters
            // have been decrypted.
            BO_AuditLog.add("Server",Email,"Svt_GetAddressInfo","GetAddressInfo",ex,ExceptionSeverity.HIGH,"");

            // error is set to the plain message before encryption is tried, so if encryption
            // throws, the swallowed exception leaves the unencrypted ERROR: text to be sent.
            String error="";
            try
            {
                error = "ERROR: " + ex.getMessage();

                byte[] data1 = error.getBytes();
                AesEncryptor aes1 = new AesEncryptor();
                aes1.setProvider("SunJCE");
                aes1.setKey(Utility.key);
                byte[] result = aes1.Encrypt(data1);
                error = Utility.toHexString(result);
            }catch(Exception e){}

            out.print(error);
            // This return still passes through the outer finally, which closes the writer.
            return;
         }
         Email= URLDecoder.decode(Emailget,"UTF-8");
         // RecordID stays a string and is passed on as decoded, with no numeric parsing and no
         // default for empty input.
         RecID=URLDecoder.decode(RecIDGet,"UTF-8");

         BO_Contact lv_BOContact = new BO_Contact();
         StringBuffer xmlStr= new StringBuffer();
         // Records go between an XML prolog and an <ie> element, but their contents are delimited
         // text rather than XML elements.
         xmlStr.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
         xmlStr.append("<ie>"); 

         try
         {
            Vector address=null;
            // Both branches write one record per Contact: a {V} marker, then each field wrapped in
            // braces and preceded by !@#$, ending with an empty {} field, as in
            // {V}!@#${title}!@#${first}...!@#${}.
            if(GetFullAddress)
            {
                address = lv_BOContact.getFullAddressDataByRecID(Email, RecID);
                Contact Contactobj = new Contact();

                // A null result from the lookup makes size() throw, and the catch below turns that
                // into an encrypted error.
                for (int i=0;i < address.size();i++)
                {
                   Contactobj = (Contact)address.elementAt(i);
                   // Full layout has 13 fields, with RecordID the 11th; emails, phone numbers and
                   // addresses each come as one combined value from the Contact, and null fields
                   // become {}.
                   xmlStr.append("{V}!@#$");
                   xmlStr.append("{" + (Contactobj.get_Title() == null? "": Contactobj.get_Title()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_FirstName() == null? "": Contactobj.get_FirstName()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_LastName() == null? "": Contactobj.get_LastName()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.getSuffix() == null? "": Contactobj.getSuffix()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.getFullEmails() == null? "": Contactobj.getFullEmails()) + "}" );
                   xmlStr.append("!@#${" + (Contactobj.get_CompanyName() == null? "": Contactobj.get_CompanyName()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_JobTitle() == null? "": Contactobj.get_JobTitle()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.getFullPhoneNumbers() == null? "": Contactobj.getFullPhoneNumbers())+ "}");
                   xmlStr.append("!@#${" + (Contactobj.getFullAddresses() == null? "": Contactobj.getFullAddresses()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_Categories() == null? "": Contactobj.get_Categories()) + "}");
                   // RecordID is appended as it is, with no null substitution, unlike the text
                   // fields.
                   xmlStr.append("!@#${" + Contactobj.get_RecordID() + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_Notes() == null? "": Contactobj.get_Notes()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_WebPage() == null? "": Contactobj.get_WebPage()) + "}");
                   // This trailing empty field ends every record in both layouts, so a parser sees
                   // one extra {} after WebPage.
                   xmlStr.append("!@#${}");
                   // The separator goes only between records: two contacts give
                   // record1$##$record2, with nothing after the last.
                   if(i < address.size()-1)
                        xmlStr.append("$##$");
                   
               }
            }
            else
            {
                address = lv_BOContact.getAddressDataByRecID(Email, RecID);
                for (int i=0;i < address.size();i++)
                {
                   Contact Contactobj = (Contact)address.elementAt(i);
                   // Compact layout has 34 fields, listing each phone number and the work and home
                   // address parts separately, with RecordID the 29th.
                   xmlStr.append("{V}!@#$");
                   xmlStr.append("{" + (Contactobj.get_Title() == null? "": Contactobj.get_Title()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_FirstName() == null? "": Contactobj.get_FirstName()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_LastName() == null? "": Contactobj.get_LastName()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_Email() == null? "": Contactobj.get_Email()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_CompanyName() == null? "": Contactobj.get_CompanyName()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_JobTitle() == null? "": Contactobj.get_JobTitle()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_WorkPhone1() == null? "": Contactobj.get_WorkPhone1()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_WorkPhone2() == null? "": Contactobj.get_WorkPhone2()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_HomePhone1() == null? "": Contactobj.get_HomePhone1()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_HomePhone2() == null? "": Contactobj.get_HomePhone2()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_Mobile() == null? "": Contactobj.get_Mobile()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_Pager() == null? "": Contactobj.get_Pager()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_Fax() == null? "": Contactobj.get_Fax()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_Other() == null? "": Contactobj.get_Other()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_Pin() == null? "": Contactobj.get_Pin()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_WAddress1() == null? "": Contactobj.get_WAddress1()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_WAddress2() == null? "": Contactobj.get_WAddress2()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_WCity() == null? "": Contactobj.get_WCity()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_WState() == null? "": Contactobj.get_WState()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_WZip() == null? "": Contactobj.get_WZip()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_WCountry() == null? "": Contactobj.get_WCountry()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_HAddress1() == null? "": Contactobj.get_HAddress1()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_HAddress2() == null? "": Contactobj.get_HAddress2()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_HCity() == null? "": Contactobj.get_HCity()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_HState() == null? "": Contactobj.get_HState()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_HZip() == null? "": Contactobj.get_HZip()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_HCountry() == null? "": Contactobj.get_HCountry()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_Categories() == null? "": Contactobj.get_Categories()) + "}");
                   xmlStr.append("!@#${" + Contactobj.get_RecordID() + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_User2() == null? "": Contactobj.get_User2()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_User3() == null? "": Contactobj.get_User3()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_User4() == null? "": Contactobj.get_User4()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_Notes() == null? "": Contactobj.get_Notes()) + "}");
                   xmlStr.append("!@#${" + (Contactobj.get_WebPage() == null? "": Contactobj.get_WebPage()) + "}");
                   xmlStr.append("!@#${}");
                   if(i < address.size()-1)
                        xmlStr.append("$##$");
                }
            }
         }
         catch (Exception ex)
         {
            // This handler replies with an encrypted error and no audit entry, then returns
            // through the finally.
            String error="";
            try
            {
                error = "ERROR: " + ex.getMessage();
                byte[] data1 = error.getBytes();
                AesEncryptor aes1 = new AesEncryptor();
                aes1.setProvider("SunJCE");
                aes1.setKey(Utility.key);
                byte[] result = aes1.Encrypt(data1);
                error = Utility.toHexString(result);
            }catch(Exception e){}

            out.print(error);
            return;
         }
         // The body is built only in memory, so an error partway through the loop discards it and
         // nothing of it has been written.
         xmlStr.append("</ie>");

         // The body is encoded as UTF-8 before encryption, while error messages use getBytes()
         // with the platform default charset.
         byte[] returnData = xmlStr.toString().getBytes("UTF-8");
         AesEncryptor aes1 = new AesEncryptor();
         aes1.setProvider("SunJCE");
         aes1.setKey(Utility.key);
         byte[] result = aes1.Encrypt(returnData);
         // On success only this hex string is written; the plain body never reaches the response.
         String encrypted_data = Utility.toHexString(result);
         out.print(encrypted_data);
      }
      catch(Exception ex)
      {
         // Catches failures outside the two inner handlers, such as URL-decoding or encrypting the
         // result, and logs them with the decoded Email if that step was reached.
         BO_AuditLog.add("Server",Email,"Svt_GetAddressInfo","GetAddressInfo",ex,ExceptionSeverity.HIGH,"");

         String error="";
         try
         {
            error = "ERROR: " + ex.getMessage();

            byte[] data1 = error.getBytes();
            AesEncryptor aes1 = new AesEncryptor();
            aes1.setProvider("SunJCE");
            aes1.setKey(Utility.key);
            byte[] result = aes1.Encrypt(data1);
            error = Utility.toHexString(result);
         }catch(Exception e){}

         out.print(error);
      }
      finally
      {
        // The finally closes the writer on every path, including both early returns.
        out.close();
      }
   }

   protected void doGet(HttpServletRequest request, HttpServletResponse response)
           throws ServletException, IOException {
      processRequest(request, response);
   }
   
   protected void doPost(HttpServletRequest request, HttpServletResponse response)
           throws ServletException, IOException {
      processRequest(request, response);
   }

   public String getServletInfo() {
      return "Short description";
   }

}
