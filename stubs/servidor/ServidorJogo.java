/*
 * Stand-in for the game's server (www.jogo-app.example), which is not rebuilt here. It answers a
 * GET with the file in FOLDER named by the last segment of the request path, and 404 where there
 * is none. The app's URLs stay as they are: the JVM's proxy settings http.proxyHost=127.0.0.1 and
 * http.proxyPort=PORT bring its requests here.
 *
 * Run: java stubs/servidor/ServidorJogo.java PORT FOLDER
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ServidorJogo {

    public static void main(String[] args) throws IOException {
        Path pasta = Paths.get(args[1]);
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        servidor.createContext("/", troca -> {
            String caminho = troca.getRequestURI().getPath();
            Path arquivo = pasta.resolve(caminho.substring(caminho.lastIndexOf('/') + 1));
            byte[] corpo = Files.isRegularFile(arquivo) ? Files.readAllBytes(arquivo) : new byte[0];
            troca.sendResponseHeaders(corpo.length > 0 ? 200 : 404, corpo.length > 0 ? corpo.length : -1);
            try (OutputStream saida = troca.getResponseBody()) {
                saida.write(corpo);
            }
            System.out.println(troca.getRequestMethod() + " " + troca.getRequestURI() + " -> " + (corpo.length > 0 ? 200 : 404));
        });
        servidor.start();
        System.out.println("ServidorJogo em 127.0.0.1:" + args[0] + ", arquivos de " + pasta);
    }

}
