/*
 * Shows a login window that authenticates in two request-reply exchanges over the caller's
 * TcpClient. A click first sends command "RA" and reads a modulus and exponent from the reply
 * data, split on ']'. It then joins "1", login, password and the stored key with ']', passes that
 * through AuthenticationUtils.encodeRSA and sends the result as command "EA". Both frames use an
 * empty AES key, so Header applies no AES to either. The label reports success only when the
 * second reply's error field is "000".
 */
package view;

import calralix.pkg1.AuthenticationUtils;
import calralix.pkg1.Header;
import calralix.pkg1.Message;
import calralix.pkg1.SndAndRcv;

import tcpcom.TcpClient;

public class frmLogin extends javax.swing.JFrame {

    /**
     * Key string from the caller, carried inside the login message rather than used for framing.
     */
    String key;
    private TcpClient tcpClient;
    /**
     * Holds the outgoing fields and then the last parsed reply; each loadObject call replaces it,
     * so its fields carry over between clicks.
     */
    private Message obj = new Message("", "", "", "");
    private javax.swing.JButton jbtnSend;
    private javax.swing.JLabel jlbLogin;
    private javax.swing.JLabel jlbOk;
    private javax.swing.JLabel jlbPsswrd;
    private javax.swing.JPasswordField jpfPsswrd;
    private javax.swing.JTextField jtfLogin;

    /**
     * initComponents must run first, because it creates jlbOk before it is hidden here.
     */
    public frmLogin(TcpClient t, String AES) {
        initComponents();
        jlbOk.setVisible(false);
        tcpClient = t;
        key = AES;
    }

    /**
     * Builds the text fields, labels and button in a GroupLayout and wires the button to
     * jbtnSendActionPerformed; closing the window exits the JVM.
     */
    private void initComponents() {

        jbtnSend = new javax.swing.JButton();
        jtfLogin = new javax.swing.JTextField();
        jlbLogin = new javax.swing.JLabel();
        jlbPsswrd = new javax.swing.JLabel();
        jpfPsswrd = new javax.swing.JPasswordField();
        jlbOk = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Autenticação");

        jbtnSend.setText("Enviar");
        jbtnSend.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnSendActionPerformed(evt);
            }
        });

        jlbLogin.setText("Login:");

        jlbPsswrd.setText("Senha:");

        jlbOk.setText("Autenticado com Sucesso!");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(jlbLogin)
                                                .addComponent(jlbPsswrd))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(jtfLogin)
                                                .addComponent(jpfPsswrd)))
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(138, 138, 138)
                                        .addComponent(jbtnSend, javax.swing.GroupLayout.PREFERRED_SIZE, 102, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, Short.MAX_VALUE)))
                        .addContainerGap())
                .addGroup(layout.createSequentialGroup()
                        .addGap(100, 100, 100)
                        .addComponent(jlbOk)
                        .addContainerGap(111, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(jtfLogin, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(jlbLogin))
                        .addGap(19, 19, 19)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(jlbPsswrd)
                                .addComponent(jpfPsswrd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 13, Short.MAX_VALUE)
                        .addComponent(jlbOk)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jbtnSend)
                        .addContainerGap())
        );

        // pack sets the window size before getSize is read, so the centring below uses the real
        // size.
        pack();
        //centraliza a tela
        //pega o modelo de localização
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        java.awt.Dimension dialogSize = getSize();
        // A 1920-pixel-wide screen and a 400-pixel-wide window give x = (1920 - 400) / 2 = 760.
        setLocation((screenSize.width - dialogSize.width) / 2,
                (screenSize.height - dialogSize.height) / 2);

    }

    /**
     * Runs both exchanges in the click handler and sets the label text and visibility from the
     * second reply.
     */
    private void jbtnSendActionPerformed(java.awt.event.ActionEvent evt) {
        int i = 0;
        String modulus = "", exp = "";
        obj.setIdx("01");
        obj.setCmd("RA");
        obj.setErro("00");
        // On the first click data is still the empty string from the field initializer, so the RA
        // frame has no data section; on later clicks obj holds the previous reply, whose data is
        // sent instead.
        char[] result = Header.loadHeader((obj.getIdx()).toCharArray(), obj.getCmd().toCharArray(), obj.getData().toCharArray(), "");
        result = SndAndRcv.sendPckg(result, tcpClient);// Enviando a mensagem
        // A null or text reply from sendPckg parses to empty fields, so the split below yields one
        // element.
        obj = Header.loadObject(result, "");//Convertendo a mensagem para um objeto

        String[] parameters = String.valueOf(obj.getData()).split("\\]");
        // Only reply data of exactly two ']'-separated parts sets modulus and exponent; otherwise
        // both stay empty and still go to encodeRSA.
        if (parameters.length == 2) {
            modulus = parameters[i++];
            exp = parameters[i++];
        }
        // The password is read as plain text from the password field before joining.
        String message = "1]" + jtfLogin.getText() + "]" + jpfPsswrd.getText() + "]" + key;
        message = AuthenticationUtils.encodeRSA(modulus, exp, message);

        // The EA frame is built from literals rather than obj, so its index and command do not
        // depend on the RA reply.
        result = Header.loadHeader("01".toCharArray(), "EA".toCharArray(), message.toCharArray(), "");
        result = SndAndRcv.sendPckg(result, tcpClient);
        obj = Header.loadObject(result, "");
        // Any other error field, including the empty one from a failed parse, shows the failure
        // text.
        if (obj.getErro().equals("000")) {
            jlbOk.setText("Autenticado com sucesso");
            jlbOk.setVisible(true);

        } else {
            jlbOk.setText("Erro na Autenticação");
            jlbOk.setVisible(true);
        }

    }
}
