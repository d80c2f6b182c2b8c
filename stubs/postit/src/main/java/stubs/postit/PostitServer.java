/*
 * Stand-in for the Post-it web service, the outside server that com.ixviria.postit.ws.jaws.PostitServiceProxy
 * calls: the JAX-WS endpoint of com.ixviria.postit.ws.PostitServiceInterface (SOAP 1.1, document/literal
 * wrapped, served by the JAX-WS RI on the JDK's HTTP server), which keeps the post-its in the program's database
 * through PostitDAO. It runs in the program's JVM, since PostitDAO reaches the database through the program's beans.
 */
package stubs.postit;

import com.ixviria.platform.dao.hibernate.PostitDAO;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.PostitVO;
import com.ixviria.postit.ws.PostitServiceInterface;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

@WebService(endpointInterface = "com.ixviria.postit.ws.PostitServiceInterface", targetNamespace = "http://ws.postit.ixviria.com/",
        serviceName = "PostitServiceInterfaceService", portName = "PostitServicePort")
public class PostitServer implements PostitServiceInterface {

    /**
     * Publishes the service.
     *
     * @param address the URL it answers at, e.g. the property postit.ws.url: http://localhost:8081/postit
     * @return the endpoint, to be stopped when done
     */
    public static Endpoint start(String address) {
        return Endpoint.publish(address, new PostitServer());
    }

    public void create(String url, String id) throws BusinessException {
        PostitVO postit = new PostitVO();
        postit.setUrl(url);
        postit.setPostitId(id);
        try {
            new PostitDAO().create(postit);
        } catch (IntegrationException ex) {
            throw new BusinessException(ex);
        }
    }

    public void delete(String id) throws BusinessException {
        try {
            new PostitDAO().delete(find(id));
        } catch (IntegrationException ex) {
            throw new BusinessException(ex);
        }
    }

    public PostitVO[] getAll(String url) throws BusinessException {
        try {
            return new PostitDAO().getAll(url).toArray(new PostitVO[0]);
        } catch (IntegrationException ex) {
            throw new BusinessException(ex);
        }
    }

    public void move(String id, String top, String left) throws BusinessException {
        PostitVO postit = find(id);
        postit.setTop(top);
        postit.setLeft(left);
        update(postit);
    }

    public void resize(String id, String width, String height) throws BusinessException {
        PostitVO postit = find(id);
        postit.setWidth(width);
        postit.setHeight(height);
        update(postit);
    }

    public void save(String id, String text) throws BusinessException {
        PostitVO postit = find(id);
        postit.setText(text);
        update(postit);
    }

    /** The post-it with the id; a BusinessException if there is none. */
    private PostitVO find(String id) throws BusinessException {
        try {
            PostitVO postit = new PostitDAO().get(id);
            if (postit == null) {
                throw new BusinessException("There is no post-it " + id);
            }
            return postit;
        } catch (IntegrationException ex) {
            throw new BusinessException(ex);
        }
    }

    private void update(PostitVO postit) throws BusinessException {
        try {
            new PostitDAO().update(postit);
        } catch (IntegrationException ex) {
            throw new BusinessException(ex);
        }
    }
}
