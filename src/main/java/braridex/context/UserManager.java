package braridex.context;

/**
 * Returns one fixed user URI as the logged-in user on every call.
 */
public class UserManager {
    
    public String getLoggedInUserURI(){
        
        return "http://user.example/user-abox#User1";
    }
}
