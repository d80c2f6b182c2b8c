package example;

import com.ixviria.platform.cron.AbstractCronBean;

import javax.ejb.Stateless;

import org.jboss.ejb3.annotation.RemoteBinding;

/**
 * The shortest cron bean, deployed with the program: RemoteCronAgentClient runs it (see the README).
 */
@Stateless
@RemoteBinding(jndiBinding = "example/HelloCronBean/remote")
public class HelloCronBean extends AbstractCronBean {

	private String name;

	@Override
	public void init(String[] args) throws IllegalArgumentException {
		if (args.length != 1) {
			throw new IllegalArgumentException("Expected one argument, a name");
		}
		name = args[0];
	}

	@Override
	public void start() {
		log.info("Hello, " + name);
	}
}
