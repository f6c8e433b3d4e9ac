/*
 * Returns the notes of one call record: it decrypts the hex-encoded Email and RecordID parameters
 * with Utility.key, loads the call notes for that record through BO_Call and sends the first
 * result's notes AES-encrypted and hex-encoded. The servlet keeps no fields, so requests share no
 * state. An empty lookup yields an empty body, and failures are audit-logged and answered with an
 * encrypted ERROR message.
 */
import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import BusinessEntity.Call;
import BusinessEntity.ExceptionSeverity;

import BusinessObjects.BO_AuditLog;
import BusinessObjects.BO_Call;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Svt_GetAllNotes extends HttpServlet 
{
    protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
    {
        response.setContentType("text/html;latin1");
        PrintWriter out = response.getWriter();
        String Email = "";
        long RecID = 0;
        BO_Call lv_BOCall = new BO_Call();
        try 
        {
			byte[] data = null;
            AesEncryptor aes =null;
            byte[] decdata = null;
    		String RecordIDget = "";
    		String Emailget = "";
    		try {
    		Emailget = request.getParameter("Email");
    		data = Utility.fromHexString(Emailget);
    		aes= new AesEncryptor();
    		aes.setProvider("SunJCE");
 		   
 		    aes.setKey(Utility.key);
    		decdata = aes.Decrypt(data);
    		Emailget = new String(decdata);

    		    RecordIDget=  request.getParameter("RecordID");
    		   data = Utility.fromHexString(RecordIDget);
    		    aes= new AesEncryptor (Utility.key,"SunJCE");
    		    decdata = aes.Decrypt(data);
    		    RecordIDget = new String(decdata);
    		} 
            catch (Exception ex) 
            {
                // Email and RecID still hold "" and 0 here, so the log records no request data;
                // the encrypted error is printed and the method returns.
                BO_AuditLog.add("Server", Email, "Svt_GetAllNotes", "GetAllNotes", ex, ExceptionSeverity.HIGH, "Rec ID : " + RecID);
                String error="";
                try
                {
                     error="ERROR: " + ex.getMessage();
                    byte[] data1 = error.getBytes();
                    AesEncryptor aes1= new AesEncryptor();
                    aes1.setProvider("SunJCE");
            	 
            	    aes1.setKey(Utility.key);
            	    byte[] result;
                    result = aes1.Encrypt(data1);
                    
                     error =Utility.toHexString(result);
                    
                }
                catch (Exception e)
                {}
     		
               out.print(error);
               return;
             }   
            // An empty decrypted record id is read as 0; the text is URL-decoded before parsing,
            // and a non-numeric value lands in the outer catch.
            RecID = Long.parseLong(URLDecoder.decode("".equals(RecordIDget) ? "0" : RecordIDget, "UTF-8"));    
            Email = URLDecoder.decode(Emailget, "UTF-8");
            Vector vect = lv_BOCall.getAllCallNotesByRecordID(RecID, Email);

            // No matching call gives an empty body rather than an error reply.
            if (vect == null || vect.size() == 0)
            {
                out.print("");
                return;
            }

            Call CallObj = new Call();

            String notes = "";
            // Only the first call returned is used; further elements are ignored.
            CallObj = (Call) vect.elementAt(0);

            notes = CallObj.get_Notes();
            // Blank or whitespace-only notes are printed as they are without encryption, so only
            // non-blank notes arrive as hex ciphertext.
            if(notes.trim().equals(""))
            	out.print(notes);
            else
            {
            	 // The notes are turned into bytes with the platform default charset before
            	 // encryption.
            	 byte[] data1 = notes.getBytes();
           	     AesEncryptor aes1= new AesEncryptor();
                 aes1.setProvider("SunJCE");
         
                 aes1.setKey(Utility.key);
                   byte[] result;
                     result = aes1.Encrypt(data1);
                    
                    String encrypted_data =Utility.toHexString(result);
            	 
            	out.print(encrypted_data);
            }
        }
        catch (Exception ex) 
        {
            // Covers parse and lookup failures; the reply is the exception message encrypted and
            // hex-encoded, or an empty string if that encryption also fails.
            BO_AuditLog.add("Server", Email, "Svt_GetAllNotes", "GetAllNotes", ex, ExceptionSeverity.HIGH, "Rec ID : " + RecID);
            String error="";
            try
            {
                 error="ERROR: " + ex.getMessage();
                byte[] data1 = error.getBytes();
                AesEncryptor aes1= new AesEncryptor();
                aes1.setProvider("SunJCE");
        	 
        	    aes1.setKey(Utility.key);
        	    byte[] result;
                result = aes1.Encrypt(data1);
                
                 error =Utility.toHexString(result);
                
            }
            catch (Exception e)
            {}
 		
           out.print(error);
       }
        out.close();
    }

    /**
     * GET and POST go through the same handler.
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
    {
        processRequest(request, response);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
    {
        processRequest(request, response);
    }

    public String getServletInfo() 
    {
        return "Short description";
    } 
}
