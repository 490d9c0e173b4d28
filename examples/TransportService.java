// The installer program's part for the Transport service, started with Java's source-file
// launcher (see README.md). Its arguments go to the install; the other calls get the same
// --ProcrunPath. -Dapp.home names the installer's folder, beside transporter/.

import java.util.Arrays;

import ru.branora.daemon.transport.InstallTransportDaemon;
import ru.branora.daemon.transport.RunTransportDaemon;
import ru.branora.daemon.transport.StopTransportDaemon;
import ru.branora.daemon.transport.UninstallTransportDaemon;
import ru.branora.daemon.transport.UpdateTransportDaemon;

public class TransportService {

    public static void main(String[] args) throws Exception {
        String[] procrun = Arrays.stream(args).filter(arg -> arg.startsWith("--ProcrunPath=")).toArray(String[]::new);
        InstallTransportDaemon.install(args);
        RunTransportDaemon.run(procrun);
        StopTransportDaemon.stop(procrun);
        UpdateTransportDaemon.update(procrun);
        UninstallTransportDaemon.uninstall(procrun);
    }
}
