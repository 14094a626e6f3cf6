package app.ui;

import java.util.Stack;

/**
 * Streaming tokenizer that reads markup tokens from a byte source
 */
public class Tokenizer2 implements Token{
    private final SourceReader reader;
    private int state=0;
    private char current='\0';
    private Stack<TokenType> stack =new Stack<>();
    private boolean finished=false;

    private StringBuilder data=new StringBuilder();
    private StringBuilder scratch =new StringBuilder();
    private StringBuilder tagBuf =new StringBuilder();

    private TokenBuffer recorder =new TokenBuffer(this, null);

    /**
     * Create a tokenizer backed by the provided reader
     *
     * @param reader source of characters to tokenise
     */
    public Tokenizer2(SourceReader reader) {
        this.reader = reader;
        try{
            current=nextChar();
        }catch (Exception e){
            DialogReporter.reportError(strings[8],e);
        }
    }

    private static final String[] strings;

    static {
        String[] parts=new String[16];
        java.util.Arrays.fill(parts, "");
        int idx=0;
        String src="";
        int srcLen="".length();
        char ch='\u0006';
        int pos=-1;
        int key=45;
        int mode=-1;
        while(true){
            pos++;
            if (srcLen == 0) break;
            String chunk=src.substring(pos,pos+ch);
            char[] data=chunk.toCharArray();
            int n=0;
            // every character is masked with the pass key and a seven-step cycle
            do{
                int k;
                switch(n%7){
                    case 0:
                        k=106;
                        break;
                    case 1:
                        k=61;
                        break;
                    case 2:
                        k=40;
                        break;
                    case 3:
                        k=14;
                        break;
                    case 4:
                        k=50;
                        break;
                    case 5:
                        k=13;
                        break;
                    default:
                        k=5;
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
            ch='\u0005';
            pos=-1;
            key=38;
            mode=0;
        }
        strings=parts;
    }

    /**
     * Select how bytes are decoded into characters
     *
     * @param encoding name of the decoding to use
     */
    public void setMode(String encoding) {
        String guard=Node.getSharedNote();
        if(encoding==null||encoding.length()==0){
            state=0;
            if(guard==null)return;
        }
        if(encoding.equalsIgnoreCase(strings[7])){
            state=1;
            if(guard==null)return;
        }
        if(encoding.equalsIgnoreCase(strings[1])){
            state=2;
            if(guard==null)return;
        }
        state=0;
    }

    /**
     * Describe the reader and the characters recorded so far
     */
    public String describe(){
        return String.format(strings[0],reader.describe(),recorder.toString());
    }

    /**
     * Read the next textual payload (including CDATA) from the source.
     *
     * @return text token, or the next markup token
     */
    public TokenType read(){
        String sharedNote=Node.getSharedNote();
        data.delete(0,data.length());
        while(true){
            int len;
            if(finished){
                len=data.length();
                if(sharedNote==null){
                    if(len>0){return TokenType.fromCode(0, data.toString());}
                    return TokenType.Unknown;
                }
            }else{
                len=current;
            }
            // '<' starts markup
            if(len==60){
                if(data.length()>0){
                    String content=data.toString().trim();
                    if(content.length()>0)return TokenType.fromCode(0,content);
                }
                TokenType kind=pullToken();
                if(kind.getCode()==13){
                    return readCdata();
                }
                return kind;
            }
            entity:{
                if(current=='&'){
                    if(reader.matches(strings[6],true)){data.append('<');if(sharedNote==null)break entity;}
                    if(reader.matches(strings[2],true)){data.append('&');if(sharedNote==null)break entity;}
                    if(reader.matches(strings[12],true)){data.append('>');if(sharedNote==null)break entity;}
                    if(reader.matches(strings[3],true)){data.append('"');if(sharedNote==null)break entity;}
                    if(reader.matches(strings[10],true)){data.append('\'');if(sharedNote==null)break entity;}
                    data.append(current);
                    if(sharedNote!=null)data.append(current);
                }else{
                    data.append(current);
                }
            }
            current=nextChar();
        }
    }

    private TokenType readCdata() {
        String guard=Node.getSharedNote();
        scratch.delete(0,scratch.length());
        int phase=0;
        while (true){
            if(finished){
                return TokenType.fromCode(0,scratch.toString());
            }
            closing:{
                switch(phase){
                    case 0:
                        if(current==']'){phase=1;if(guard!=null)scratch.append(current);}
                        else scratch.append(current);
                        current=nextChar();
                        if(guard!=null)break;
                        continue;
                    case 1:
                        break;
                    case 2:
                        break closing;
                    default:
                        continue;
                }
                if(current==']'){phase=2;if(guard!=null){scratch.append(']');scratch.append(current);phase=0;}}
                else {scratch.append(']');scratch.append(current);phase=0;}
                current=nextChar();
                if(guard==null)continue;
            }
            if(current=='>'){
                break;
            }
            scratch.append(']');phase=1;
            current=nextChar();
        }

        current=nextChar();
        return TokenType.fromCode(0,scratch.toString());
    }

    /**
     * Skip input up to and including the end of a comment.
     */
    public void skipComment(){
        String guard=Node.getSharedNote();
        int phase=0;
        while(true){
            closing:{
                if(finished){
                    if(guard==null)return;
                }else{
                    switch(phase){
                        case 0:
                            if(current=='-')phase=1;
                            current=nextChar();
                            if(guard!=null)break;
                            continue;
                        case 1:
                            break;
                        case 2:
                            break closing;
                        default:
                            continue;
                    }
                }
                if(current=='-'){phase=2;if(guard!=null)phase=0;}else phase=0;
                current=nextChar();
                if(guard==null)continue;
            }
            if(current=='>'){ current=nextChar(); return; }
            phase=1;
            current=nextChar();
        }
    }

    /**
     * Retrieve the next token, pushed back tokens first, otherwise parsing.
     *
     * @return next token in the stream
     */
    public TokenType pullToken(){
        if(stack.empty())return readTag();else return stack.pop();
    }

    /**
     * Retrieve the next delimited value, pushed back tokens first.
     *
     * @return next value token from the stream
     */
    public TokenType pullRawToken() {
        if(stack.empty())return readBracketed();else return stack.pop();
    }

    /**
     * Enqueue an already consumed token back into the tokenizer.
     *
     * @param tok token to replay
     */
    public void pushToken(TokenType tok){
        stack.push(tok);
    }

    private char nextChar(){
        char c=decodeChar();
        recorder.append(c);
        return c;
    }

    private char decodeChar(){
        if(finished)return ' ';
        byte c1;
        try {
            c1 = reader.readByte();
            switch (state){
                case 0:
                    return (char)(c1&0xff);
                case 1://utf8
                    if((c1&0x80)==0)return (char)c1;
                    byte c2 = reader.readByte();
                    if((c1&0xe0)==0xc0) {// two byte utf-8
                        return (char)((c1&0x1f) << 6|c2&0x3f);
                    }
                    byte c3 = reader.readByte();
                    if((c1&0xf0)==0xe0) {// three byte utf-8
                        return (char)(((c1&0xf) << 6|c2&0x3f) << 6|c3&0x3f);
                    }
                    // four byte utf-8, narrowed to a single char
                    return (char)((((c1&7) << 6|c2&0x3f) << 6|c3&0x3f) << 6|reader.readByte()&0x3f);
            }
        }catch (Exception ex){
            finished=true;
            return ' ';
        }
        return ' ';
    }

    private TokenType readTag() {
        String opt=Node.getSharedNote();
        if(finished)return TokenType.Unknown;
        tagBuf.delete(0,tagBuf.length());
        int ch;
        // Skip leading whitespace before the token
        while(true){
            if(!finished){
                ch=Character.isWhitespace(current)?1:0;
                if(opt!=null)break;
                if(ch!=0){
                    current=nextChar();
                    continue;
                }
            }
            reader.unread();
            ch=current;
            break;
        }
        if(ch=='"'|| ch=='\''){
            char quote=current;
            current=nextChar();
            int type;
            while(true){
                if(current!=quote){
                    type=finished?1:0;
                    if(opt!=null)break;
                    if(!finished){
                        entity:{
                            if(current=='&'){
                                if(reader.matches(strings[4],true)){tagBuf.append('<');if(opt==null)break entity;}
                                if(reader.matches(strings[11],true)){tagBuf.append('&');if(opt==null)break entity;}
                                if(reader.matches(strings[13],true)){tagBuf.append('>');if(opt==null)break entity;}
                                if(reader.matches(strings[15],true)){tagBuf.append('"');if(opt==null)break entity;}
                                if(reader.matches(strings[14],true)){tagBuf.append('\'');if(opt==null)break entity;}
                                tagBuf.append(current);
                                if(opt!=null)tagBuf.append(current);
                            }else{
                                tagBuf.append(current);
                            }
                        }
                        current=nextChar( );
                        continue;
                    }
                }
                current=nextChar( );
                type=2;
                break;
            }
            return TokenType.fromCode(type, tagBuf.toString());
        }else if(ch=='>'){
            current=nextChar();
            return TokenType.Whitespace;
        }else if (ch=='<'){
            if(reader.matches(strings[5],true)){current=nextChar();return TokenType.StartTag;}
            if(reader.matches(strings[9],true)){current=nextChar();return TokenType.EndTag;}
            if(reader.matches("",true)){current=nextChar();return TokenType.Comment;}
            if(reader.matches("",true)){current=nextChar();return TokenType.CharacterData;}
            if(reader.matches("",true)){current=nextChar();return TokenType.Doctype;}
            current=nextChar();
            return TokenType.Eof;
        }else if(ch=='/'){
            current=nextChar();
            if(current!='>'){return TokenType.fromCode(40,"");}
            current=nextChar();
            return TokenType.SelfClosing;
        }else if(ch=='?'){
            current=nextChar();
            if(current!='>'){return TokenType.fromCode(40,"");}
            current=nextChar();
            return TokenType.ProcessingEnd;
        }else if(ch=='='){
            current=nextChar();
            return TokenType.Equals;
        }else if(isTagNameStart(current)){
            while(isTagNameChar(current)){
                tagBuf.append(current);
                if(opt!=null)break;
                current=nextChar();
            }
            return TokenType.fromCode(1,tagBuf.toString());
        }else if(Character.isDigit(current)){
            while(true){
                if(Character.isDigit(current)){
                    tagBuf.append(current);
                }else if(opt==null){
                    if(current!='.')break;
                    tagBuf.append(current);
                }
                current=nextChar();
                if(opt!=null)break;
            }
            return TokenType.fromCode(1,tagBuf.toString());
        }else{
            tagBuf.append(current);

        }
        current=nextChar();
        return TokenType.fromCode(40,tagBuf.toString());
    }

    private boolean isTagNameStart(char c){
        if(Character.isLetter(c))return true;
        if(c=='_')return true;
        if(c==':')return true;
        if(c=='[')return true;
        return false;
    }
    private boolean isTagNameChar(char c){
        if(Character.isLetterOrDigit(c))return true;
        if(c=='.')return true;
        if(c=='-')return true;
        if(c=='_')return true;
        if(c==':')return true;
        if(c=='['||c==']')return true;
        return false;
    }

    private TokenType readBracketed() {
        String opt=Node.getSharedNote();
        if(finished)return TokenType.Unknown;
        tagBuf.delete(0,tagBuf.length());
        int ch;
        // Skip leading whitespace before the value
        while(true){
            if(!finished){
                ch=Character.isWhitespace(current)?1:0;
                if(opt!=null)break;
                if(ch!=0){
                    current=nextChar();
                    continue;
                }
            }
            reader.unread();
            ch=current;
            break;
        }
        // an opening bracket is closed by its partner, any other char by itself
        int close;
        pair:{
            if(ch=='('){close=')';if(opt==null)break pair;}
            if(ch=='['){close=']';if(opt==null)break pair;}
            if(ch=='{'){
                close='}';
                if(opt!=null)close=ch;
            }else{
                close=ch;
            }
        }
        current=nextChar();
        int type;
        while(true){
            if(current!=close){
                type=finished?1:0;
                if(opt!=null)break;
                if(!finished){
                    entity:{
                        if(current=='&'){
                            if(reader.matches(strings[6],true)){tagBuf.append('<');if(opt==null)break entity;}
                            if(reader.matches(strings[2],true)){tagBuf.append('&');if(opt==null)break entity;}
                            if(reader.matches(strings[12],true)){tagBuf.append('>');if(opt==null)break entity;}
                            if(reader.matches(strings[3],true)){tagBuf.append('"');if(opt==null)break entity;}
                            if(reader.matches(strings[10],true)){tagBuf.append('\'');if(opt==null)break entity;}
                            tagBuf.append(current);
                            if(opt!=null)tagBuf.append(current);
                        }else{
                            tagBuf.append(current);
                        }
                    }
                    current=nextChar( );
                    continue;
                }
            }
            current=nextChar( );
            type=2;
            break;
        }
        return TokenType.fromCode(type, tagBuf.toString());
    }
}
