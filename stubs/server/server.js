// Stand-in for the system's server, which is not to be had: the socket.io server (port 3003) and
// the PHP controller (port 80), sharing one list of fichas, newest first, every field a string.
// Every event received is printed as "event payload".
const http = require('http');
const { Server } = require('socket.io');

const fichas = [];
let proximo = 1;

const doisDigitos = n => String(n).padStart(2, '0');
const agora = () => {
  const d = new Date();
  return `${d.getFullYear()}-${doisDigitos(d.getMonth() + 1)}-${doisDigitos(d.getDate())} ` +
    `${doisDigitos(d.getHours())}:${doisDigitos(d.getMinutes())}:${doisDigitos(d.getSeconds())}`;
};
const ler = dado => (typeof dado === 'string' ? JSON.parse(dado) : dado);

let abertos = 0;
const aberto = () => ++abertos === 2 && console.log('pronto');

const io = new Server(3003);
io.on('connection', socket => {
  socket.onAny((evento, ...args) => console.log(evento, ...args));
  socket.on('verbinho', dado => {
    const { descricao, cod, usuario } = ler(dado);
    const ficha = { PK_ficha: String(proximo++), descricao, cod, usuario, dhRegistro: agora(), dhChamada: '' };
    fichas.unshift(ficha);
    io.emit('updateVerbinho', JSON.stringify(ficha));
  });
  socket.on('reenviarVerbinho', dado => {
    const ficha = fichas.find(f => f.cod === ler(dado).cod);
    if (ficha) io.emit('updateVerbinho', JSON.stringify(ficha));
  });
  socket.on('getFichas', () => socket.emit('sendFichas', JSON.stringify(fichas)));
  socket.on('chamar', dado => {
    const ficha = fichas.find(f => f.PK_ficha === String(ler(dado).PK_ficha));
    if (!ficha) return;
    ficha.dhChamada = agora();
    io.emit('updateFichaChamada', JSON.stringify({ PK_ficha: ficha.PK_ficha, dhChamada: ficha.dhChamada }));
  });
  socket.on('limpar', () => {
    fichas.length = 0;
    io.emit('updateLimparFicha', '{}');
  });
  socket.on('pedirInfo', () => io.emit('getInfo'));
});
io.httpServer.on('listening', aberto);

// The controller answers the rows of fichas having a field that contains pesquisar (all when it
// is empty), each with PK_ficha and the fields named in campos.
http.createServer((req, res) => {
  if (req.method !== 'POST' || req.url !== '/sic7_2/controller/sistema/repositorio.controller.php') {
    res.writeHead(404).end();
    return;
  }
  let corpo = '';
  req.on('data', parte => (corpo += parte));
  req.on('end', () => {
    const post = Object.fromEntries(new URLSearchParams(corpo));
    console.log('POST', JSON.stringify(post));
    const campos = JSON.parse(post.campos || '[]').map(c => c.campo);
    const pesquisar = post.pesquisar || '';
    const rows = fichas
      .filter(f => Object.values(f).some(v => v.includes(pesquisar)))
      .map(f => Object.fromEntries(['PK_ficha', ...campos].map(c => [c, f[c]])));
    res.writeHead(200, { 'Content-Type': 'application/json' });
    res.end(JSON.stringify({ dados: { tabela1: { rows } } }));
  });
}).listen(80, aberto);
