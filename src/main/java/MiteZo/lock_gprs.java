/*
 * lock_gprs extends MainMidlet with an unlock gate stored in RecordStores. The MainMidlet
 * constructor has already started and shown the game. startApp reads the rms_isUnlock record:
 * "true" starts the game directly. Otherwise a Form shows, and a lock code is built from
 * CONST_LOCKID and the clock, then stored in rms_lockCode. The user can request a code over the
 * network through connect, whose reply moves the stored stage to "true", "Connect" or
 * "NotConnect". The user can also type a code that checkUnlockCode tests arithmetically against
 * lockCode. Once unlock is set, commandAction ignores every command.
 */
package MiteZo;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class lock_gprs extends MainMidlet implements CommandListener {

    public static Display   m_display;    
    private Form        	fmMain;    
    private Command         cmdExit,
    						cmdUnlock,
                        	cmdConnect;
    private TextField       tfUnlockKey;          
    private final static String 
    CONST_LOCKID         		="450",
    CONST_APPNAME         		="Dark Light",
	CONST_SERVICE_NUMBER		="0000";
    private static String 	lockCode,
							generatedLockCode,
							unlockCode;
    private static String 	
    						rms_isUnlock="rms_isUnlock",
    						rms_lockCode="rms_lockCode";
    /**
     * This single store handle is shared by every call. openRecStore replaces it, writeRecord
     * closes it, and readRecord closes it only when the store is empty.
     */
    private RecordStore rs;
    private boolean         unlock  =false;
    private int             digit;
	
    
    private void initScreen() {
        m_display = Display.getDisplay(this);
        fmMain = new Form(" ORNEK SERVIS ");
        cmdExit = new Command("CIKIS", Command.EXIT, 0);
        fmMain.addCommand(cmdExit);
        fmMain.setCommandListener(this);
        m_display.setCurrent(fmMain);
    }

    /**
     * convertCode splits off the last three digits as the suffix, with def1 its last digit, def2
     * its middle digit and def3 its first. The result is def1, then each main digit plus a suffix
     * digit mod 10, then the suffix, with the final digit replaced by a checksum. For example,
     * "450123" gives "3" + "573" + "123" = "3573123". Dropping the last digit gives "357312",
     * whose digits sum to 21, so the result is "3573121". A main part longer than 3 digits leaves
     * resultCode empty, substring throws, and "" is returned.
     */
    private String convertCode(String lockCode) {
    	String resultCode = "";
    	try {
    		int s = lockCode.length() - 3;
    		String mainCode = lockCode.substring(0, s);
    		String convertCode = lockCode.substring(s);	
    		
    		
    		int def1    = Integer.parseInt(convertCode.substring(convertCode.length() - 1));
    	    int def2 	= Integer.parseInt(convertCode.substring(convertCode.length() - 2, convertCode.length() - 1));
    	    int def3    = Integer.parseInt(convertCode.substring(convertCode.length() - 3, convertCode.length() - 2));
    	    int sumOne 	= 0;
    	    int sumTwo 	= 0;
    	    int sumThree = 0;
    	    if (mainCode.length() == 1) {
    	        resultCode += def1;	                
    	        def1 += Integer.parseInt(mainCode);
    	        def1 %= 10;
    	        resultCode += def1;
    	        resultCode += convertCode;
    	    } else if (mainCode.length() == 2 ) {
    	        for (int k = 0; k < mainCode.length(); k++) {
    	            if(k == 0) sumOne = Integer.parseInt(mainCode.substring(k, k + 1));
    	            else sumTwo = Integer.parseInt(mainCode.substring(k));	                    
    	        }
    	        resultCode += def1;	                
    	        sumOne += def2;
    	        sumOne %= 10;
    	        resultCode += sumOne;
    	         
    	        sumTwo += def1;
    	        sumTwo %= 10;
    	        resultCode += sumTwo;
    	        resultCode += convertCode;
    	    } else if (mainCode.length() == 3) {
    	        for (int k = 0; k < mainCode.length(); k++) {
    	            if (k == 0) sumOne = Integer.parseInt(mainCode.substring(k, k + 1));
    	            else if (k == 1) sumTwo = Integer.parseInt(mainCode.substring(k, k + 1));
    	            else sumThree = Integer.parseInt(mainCode.substring(k,k + 1));                    
    	        }
    	        resultCode += def1;	                
    	        sumOne += def3;
    	        sumOne %= 10;
    	        resultCode += sumOne;
    	         
    	        sumTwo += def2;
    	        sumTwo %= 10;
    	        resultCode += sumTwo;
    	        
    	        sumThree += def1;
    	        sumThree %= 10;
    	        resultCode += sumThree;
    	        resultCode += convertCode;
    	    }
   			// The suffix's last digit is dropped and replaced by the sum of all remaining digits
   			// mod 10.
   			resultCode = resultCode.substring(0, resultCode.length()-1);
   			// last digit becomes a checksum of the others
   			int sum = 0;
   			for(int z = 0; z < resultCode.length(); z++){
   				sum += Integer.parseInt(resultCode.charAt(z)+"");
   			}
   			return resultCode + (sum%10);
    	} catch (Exception e) {
    	}
    	return resultCode;
    }

    /**
     * The typed code must equal (lockCode*10421+1) mod 10^n, where n is the length of lockCode.
     * For example, a lockCode of "12" gives 12*10421+1 = 125053, and mod 100 that is 53. Parse
     * failures, including a missing lockCode, return false.
     */
    private boolean checkUnlockCode(String str) {
        try {
            int k = Integer.parseInt(str);
            String code=lockCode;
            int lastNum=code.length();
            int zero=1;
            for(int h=0;h<lastNum;h++){
            	zero*=10;
            }
            if((Long.parseLong(code) * 10421L + 1L) % zero == k){
            	return true;
            }
            return false;
        } catch (Exception e){
        	return false;
        }
    }
    
    
    private void proccess() {
        try {
        	openRecStore(rms_isUnlock);
			String stage = readRecord();

			// An empty store reads as "", so a first run falls into the else branch.
			if(stage.equals("true")){
				unlock=true;
				super.startApp();
			} else {
				initScreen();
				openRecStore(rms_lockCode);				
				lockCode = readRecord();
				// A stored "Connect" stage with a saved code goes straight to code entry. Any
				// other stage writes "NotConnect" and creates a fresh lock code.
				if (stage.equals("Connect") && lockCode.length() > 0) {
					buildScreen(false);
				} else {
					try{
						openRecStore(rms_isUnlock);
						writeRecord("NotConnect");
					}catch (Exception err){}
					// The input is always "450" plus three clock digits, so mainCode has length 3
					// and the result has 7 digits.
					lockCode   = convertCode(CONST_LOCKID + getMilliSecond(3));
					try	{
						openRecStore(rms_lockCode);
						writeRecord(lockCode);
					}catch (Exception err){}

					while (fmMain.size() > 0) {
						fmMain.delete(0);
					}

					fmMain.append(CONST_APPNAME);
					cmdConnect = new Command("DEVAM", Command.SCREEN, 1);                
					fmMain.append("Hosgeldiniz.");
					fmMain.append("\nOyununuz, Ornek Servis Kilidi ile korunmaktadir. Satin almak icin lutfen DEVAM a tiklayin.");
					fmMain.append("\nDetayli bilgi: www.ornekservis.example");

					fmMain.addCommand(cmdExit);
					fmMain.addCommand(cmdConnect);
				}
			}// if else end
        } catch (Exception exc) {
        	System.out.println(exc.getMessage());
        }
    }
    		    

	/**
	 * Millisaniyeyi almak icin kullandiginiz yontemdir.
	 */
    private String getMilliSecond(int i){
    	String msg="";
		msg=Long.toString(new Date().getTime());
		// For example, millis ending in ...456789 with i=3 give "789".
		int dec=msg.length()-i;		
		return msg.substring(dec,msg.length());
    }
    
    
   private void buildConnectingScreen(){
        while (fmMain.size() > 0) {
            fmMain.delete(0);
        }
        fmMain.append(CONST_APPNAME);
        fmMain.append("\nOyununuzun kurulum islemleri gerceklestiriliyor.\n");
        fmMain.append("\nLutfen bekleyin...");   
	}       
	
	/**
	 * This clears all items and the three commands, ignoring commands that are not present, then
	 * rebuilds the entry screen. commandAction compares commands by identity, so the fields must
	 * point at the new Command objects added here. The text field takes up to 10 numeric
	 * characters.
	 */
	private void buildScreen(boolean failUnlock) {
        while (fmMain.size() > 0) {
            fmMain.delete(0);
        }
        try{fmMain.removeCommand(cmdUnlock);}catch(Exception err){}
        try{fmMain.removeCommand(cmdConnect);}catch(Exception err){}
        try{fmMain.removeCommand(cmdExit);}catch(Exception err){}
        if (failUnlock) {
            fmMain.append("Hatali Sifre!\nLutfen tekrar deneyin.\n");
            cmdUnlock = new Command("Tekrar dene", Command.SCREEN, 0);                            
        } else {
            fmMain.append("Sifreniz, oyunun ucretlendirilecegi SMS ile size ulastirilacaktir. Lutfen sifrenizi girerek islemlerinizi tamamlayin.");
            cmdUnlock = new Command("Devam", Command.SCREEN , 0);            
        }
        tfUnlockKey = new TextField("Sifre : ", "", 10, TextField.NUMERIC);
        fmMain.append(tfUnlockKey);

        cmdConnect = new Command("Yeni sifre al", Command.SCREEN  , 1);                                
        cmdExit = new Command("CIKIS", Command.SCREEN, 2);
        fmMain.addCommand(cmdUnlock);
        fmMain.addCommand(cmdConnect);
        fmMain.addCommand(cmdExit);
    }  
    

	/**
	 * Only exit is offered here, and the game is not started on this path.
	 */
	private void buildScreenFinal(){	
			while (fmMain.size() > 0) {
            fmMain.delete(0);
        }
        try{fmMain.removeCommand(cmdUnlock);}catch(Exception err){}
        try{fmMain.removeCommand(cmdConnect);}catch(Exception err){}
        try{fmMain.removeCommand(cmdExit);}catch(Exception err){}
        fmMain.append("Oyununuzun kurulum islemi basariyla tamamlandi. Baslamak icin lutfen bu sayfadan cikip uygulamayi tekrar baslatin.");
        cmdExit = new Command("CIKIS", Command.SCREEN, 2);
        fmMain.addCommand(cmdExit);
	}
    
    
    /**
     * The reply must match exactly, so "true" or "false" with extra whitespace takes the error
     * branch. This is called from the connect thread. A failed record write is ignored, so the
     * screen still changes.
     */
    public void proccessMsg(String msg) {
        if (msg.equals("true")) {
			try{
				openRecStore(rms_isUnlock);
				writeRecord("true");
			}catch(Exception e){}

            unlock = true;
            
			try{
				buildScreenFinal();
			}catch(Exception e){}
            
        } else if (msg.equals("false")) {
        	try{
				openRecStore(rms_isUnlock);
				writeRecord("Connect");
			}catch(Exception e){}
            buildScreen(false);
        } else{
        	try{
				openRecStore(rms_isUnlock);
				writeRecord("NotConnect");
			}catch(Exception e){}
            errorScreen();
        }
    }       
    

    public void startApp() {
        proccess();
    }
    
    public void pauseApp() {
    	try{super.pauseApp();}catch(Exception err){}
    }

    public void destroyApp(boolean unconditional) {
    	try{super.destroyApp(unconditional);}catch(Exception err){}
    }
  
    public void exitMidlet() {
        destroyApp(true);
        notifyDestroyed();
    }
            
    public void commandAction(Command command, Displayable displayable) {    	
        // Once unlock is set, every command is returned from unhandled.
        if (unlock) return;    
        if (command == cmdExit) {
        	exitMidlet();	
        }else if (command == cmdUnlock) {
            unlockCode = tfUnlockKey.getString();
            // A correct code stores "true", sets unlock, runs MainMidlet.startApp to clear c.h and
            // shows the game. A wrong code rebuilds the entry screen with the retry message.
            if(checkUnlockCode(unlockCode)){
				try{
					openRecStore(rms_isUnlock);
					writeRecord("true");
				}catch (Exception err){}
                unlock = true;
				// ilk oyuna baslat
				try{super.startApp();}catch (Exception err){}
				m_display.setCurrent(game);
            } else
                buildScreen(true);
        }else if (command == cmdConnect){
        	// The reply arrives later through proccessMsg or errorScreen.
        	buildConnectingScreen();
            new connect(this,lockCode);
        }
    }   
	
	/**
	 * Only cmdConnect is replaced, with a retry command, and cmdExit stays if it is present.
	 */
	public void errorScreen() {
        while (fmMain.size() > 0) {
            fmMain.delete(0);
        }
        fmMain.append(CONST_APPNAME);
        fmMain.append("\nBaglanti Hatasi!\n");
        fmMain.append("\nGPRS baglanti ve ayarlarinizi kontrol ederek tekrar deneyin.");
        try{fmMain.removeCommand(cmdConnect);}catch (Exception err){}
        cmdConnect = new Command("Tekrar dene", Command.SCREEN, 1);                
        fmMain.addCommand(cmdConnect);
    } 
    

	/**
	 * The store is created if it is missing. On failure rs keeps its previous value.
	 */
	private void openRecStore(String name) {
		try {
			rs = RecordStore.openRecordStore(name, true);
		} catch (Exception e) {
		}
	}

	/**
	 * Only record 1 is ever overwritten. A new record is added only when the store is empty, and
	 * the store is then closed.
	 */
	private boolean writeRecord(String s) throws Exception {
		boolean result = true;
		byte bytArray[] = s.getBytes();
		int ins = rs.getNumRecords();

		if (ins > 0) {
			rs.setRecord(1, bytArray, 0, bytArray.length);
		} else {
			rs.addRecord(bytArray, 0, bytArray.length);
		}
		closeRecords();
		return result;
	}

	/**
	 * All records are concatenated into a 100-byte buffer, so a longer record makes getRecord
	 * throw, and an empty store reads as "".
	 */
	private String readRecord() throws Exception {
		String record = "";
		byte[] rmsRecord = new byte[100];
		int byteNum = 0;

			if(rs.getNumRecords() > 0) {
				for(int i = 1;i<=rs.getNumRecords();i++) {
					byteNum = rs.getRecord(i, rmsRecord, 0);
					record += new String(rmsRecord,0,byteNum);
				}
			}
			else{
				closeRecords();
			}
		return record;
	}

	private void closeRecords() {
		try{
			rs.closeRecordStore();
		}catch (Exception e){ }
	}
  
}
