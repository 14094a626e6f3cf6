package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Lexical token categories and content/comment payload
 */
public class TokenType implements Token {
    private final int code;
    private final String text;

    static final TokenType Eof;
    static final TokenType Comment;
    static final TokenType StartTag;
    static final TokenType EndTag;
    static final TokenType CharacterData;
    static final TokenType Doctype;
    static final TokenType Whitespace;
    static final TokenType ProcessingEnd;
    static final TokenType SelfClosing;
    static final TokenType Equals;
    static final TokenType Unknown;
    static final TokenType Amp;

    private static final Map<String, TokenType> tokenCache;

    static {
        String[] parts=new String[9];
        java.util.Arrays.fill(parts,"");
        int idx=0;
        String src="";
        int srcLen="".length();
        char ch='\u0002';
        int pos=-1;
        int key=124;
        int mode=-1;
        while(true){
            pos++;
            if(srcLen==0)break;
            String chunk=src.substring(pos,pos+ch);
            char[] data=chunk.toCharArray();
            int n=0;
            // every character is masked with the pass key and a seven-step cycle
            do{
                int k;
                switch(n%7){
                    case 0:
                        k=5;
                        break;
                    case 1:
                        k=75;
                        break;
                    case 2:
                        k=51;
                        break;
                    case 3:
                        k=45;
                        break;
                    case 4:
                        k=110;
                        break;
                    case 5:
                        k=28;
                        break;
                    default:
                        k=112;
                }
                data[n]=(char)(data[n]^(key^k));
                n++;
            }while(n<data.length);
            parts[idx++]=new String(data).intern();
            pos+=ch;
            if(pos<srcLen){ch=src.charAt(pos);continue;}
            if(mode==0)break;
            // second block is decoded with another key
            src="";
            srcLen="".length();
            ch='\u0002';
            pos=-1;
            key=5;
            mode=0;
        }
        Eof=new TokenType(10,"");
        Comment=new TokenType(11,parts[7]);
        StartTag=new TokenType(12,parts[3]);
        EndTag=new TokenType(13,parts[5]);
        CharacterData=new TokenType(14,parts[0]);
        Doctype=new TokenType(15,parts[8]);
        Whitespace=new TokenType(20,"");
        ProcessingEnd=new TokenType(22,parts[1]);
        SelfClosing=new TokenType(23,parts[2]);
        Equals=new TokenType(30,"");
        Unknown=new TokenType(99,parts[4]);
        Amp=new TokenType(21,parts[6]);
        tokenCache=new HashMap<>();
    }

    private TokenType(int code, String text) {
        this.code = code;   this.text = text;
    }

    /**
     * Numeric code indicating the token kind
     */
    public int getCode() {
        return code;
    }

    /**
     * Raw textual content or comment payload
     */
    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }

    /**
     * Obtain the singleton token representing the specified category
     *
     * @param code token category identifier
     * @param text supplementary content for dynamic categories
     */
    static TokenType fromCode(int code, String text) {
        switch(code){
            case 1:{TokenType t=tokenCache.get(text);
                if (t==null){
                    t=new TokenType(code,text);
                    tokenCache.put(text,t);
                }
                return t;
            }
            case 10:return Eof;
            case 11:return Comment;
            case 12:return StartTag;
            case 13:return EndTag;
            case 14:return CharacterData;
            case 15:return Doctype;
            case 20:return Whitespace;
            case 21:return Amp;
            case 22:return ProcessingEnd;
            case 23:return SelfClosing;
            case 30:return Equals;
            case 99:return Unknown;
        }
        return new TokenType(code,text);
    }
}
