package stubs.postit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixviria.platform.dao.hibernate.PostitDAO;
import com.ixviria.platform.vo.jaws.PostitVO;
import com.ixviria.postit.PostitInterface;
import com.ixviria.postit.ws.jaws.BusinessException;
import com.ixviria.postit.ws.jaws.PostitServiceProxy;
import com.ixviria.util.PropertiesLoader;

import javax.xml.ws.Endpoint;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;

/**
 * C14: PostitServiceProxy calls the Post-it web service at postit.ws.url (the stand-in here), which stores and
 * finds the post-its with PostitDAO.
 */
public class PostitServiceProxyTest {

    private static Endpoint endpoint;

    @BeforeClass
    public static void start() throws Throwable {
        Launcher.start(false);
        endpoint = PostitServer.start(PropertiesLoader.getProperties().getProperty(PostitInterface.PROPERTY_WS_URL));
    }

    @AfterClass
    public static void stop() {
        endpoint.stop();
    }

    @Test
    public void storesAndFindsPostits() throws Exception {
        // A time-based workspace and id keep this run's post-it apart from any others in the
        // database, so getAll can expect exactly one.
        String workspace = "http://localhost/c14/" + System.nanoTime();
        String id = "c14-" + System.nanoTime();
        PostitServiceProxy proxy = new PostitServiceProxy();
        proxy.create(workspace, id);
        try {
            proxy.save(id, "call back");
            proxy.move(id, "10", "20");
            proxy.resize(id, "150", "100");
            PostitVO[] postits = proxy.getAll(workspace);
            assertEquals(1, postits.length);
            assertEquals(id, postits[0].getPostitId());
            assertEquals(workspace, postits[0].getUrl());
            assertEquals("call back", postits[0].getText());
            assertEquals("20", postits[0].getLeft());
            assertEquals("100", postits[0].getHeight());
            assertEquals("call back", new PostitDAO().get(id).getText());
        } finally {
            proxy.delete(id);
        }
        assertEquals(0, proxy.getAll(workspace).length);
        try {
            proxy.save(id, "gone");
            fail();
        } catch (BusinessException ex) {
            assertEquals("There is no post-it " + id, ex.getMessage());
        }
    }
}
